/*
 * Relocation section whose entries and target section are null after construction and are filled
 * in through the public fields. Section visitors are sent to readRelocations and general visitors
 * to visitRelocationSection.
 */
package velroNo;

/**
 * A section of relocations of another section, filled by the reader.
 */
public class velroNoRelocationSection extends ElfSection implements velroNoArrayElement {

	public velroNoRelocation[] relocations;
	public ElfProgBitsSection targetSection;

	public velroNoRelocationSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign) {
		super(name, type, flags, address, size, addressAlign);
	}

	public velroNoRelocation[] getRelocations() {
		return relocations;
	}

	@Override
	public void accept(velroNoSectionVisitor visitor) {
		visitor.readRelocations(this);
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitRelocationSection(this);
	}
}
