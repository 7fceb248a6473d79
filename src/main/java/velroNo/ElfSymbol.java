/*
 * Holds one decoded ELF symbol and derives binding, type and visibility from its packed info and
 * other fields on each call. The public constructors take either the resolved section or only the
 * raw section index, and the one not given is left null or -1.
 */
package velroNo;

/**
 * A symbol of an ELF file: its name, value, size, binding, type, visibility and section.
 */
public class ElfSymbol implements velroNoVisitable {

	private final char[] name;
	private final velroNoAddress value;
	private final int size;
	private final int info;
	private final int other;
	private final ElfSection section;
	private final int sectionIndex;

	public ElfSymbol(char[] name, int value, int size, int info, int other, ElfSection section) {
		this(name, value, size, info, other, section, -1);
	}

	public ElfSymbol(char[] name, int value, int size, int info, int other, int sectionIndex) {
		this(name, value, size, info, other, null, sectionIndex);
	}

	private ElfSymbol(char[] name, int value, int size, int info, int other, ElfSection section, int sectionIndex) {
		this.name = name;
		this.value = new velroNoAddress(value);
		this.size = size;
		this.info = info;
		this.other = other;
		this.section = section;
		this.sectionIndex = sectionIndex;
	}

	public String getName() {
		return new String(name);
	}

	public velroNoAddress getValue() {
		return value;
	}

	public int getSize() {
		return size;
	}

	public int getBinding() {
		// Info packs the binding above the low four type bits, so info 0x12 gives binding 1 and
		// type 2.
		return info >> 4;
	}

	public int getType() {
		return info & 0xf;
	}

	public int getVisibility() {
		// Only the low two bits of other hold the visibility, so other 0x13 gives 3.
		return other & 0x3;
	}

	/** @return the section of the symbol, or null for a reserved section index */
	public ElfSection getSection() {
		return section;
	}

	public int getSectionIndex() {
		return sectionIndex;
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitSymbol(this);
	}
}
