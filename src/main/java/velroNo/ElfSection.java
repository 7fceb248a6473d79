package velroNo;

/**
 * A section of an ELF file.
 */
public abstract class ElfSection extends velroNoElement implements velroNoVisitable, velroNoPrimitiveElement, velroNoItem {

	private final char[] name;
	private final int type;
	private final int flags;
	public final velroNoAddress address;
	public final int size;

	/** The loadable segment that holds this section, or null. */
	public velroNoSegment segment;

	/** The group this section belongs to, or null. */
	public velroNoGroupSection group;

	protected ElfSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign) {
		this.name = name;
		this.type = type;
		this.flags = flags;
		this.address = address;
		this.size = size;
	}

	public String getName() {
		return new String(name);
	}

	public int getType() {
		return type;
	}

	public int getFlags() {
		return flags;
	}

	public velroNoAddress getAddress() {
		return address;
	}

	/** Visits this section by its kind; a section of plain data is skipped. */
	public void accept(velroNoSectionVisitor visitor) {
		visitor.skipPrimitive(this);
	}

	/**
	 * @return a copy of this section
	 */
	public ElfSection deepCopy() {
		return (ElfSection) copy();
	}
}
