package velroNo;

/**
 * A segment of an ELF file, with the sections it holds.
 */
public class velroNoSegment implements velroNoVisitable {

	private final int type;
	private final velroNoAddress virtualAddress;
	private final int memorySize;
	private final ElfSection[] sections;

	public velroNoSegment(int type, velroNoAddress virtualAddress, velroNoAddress physicalAddress, int fileSize,
			int memorySize, int flags, int align, ElfSection[] sections) {
		this.type = type;
		this.virtualAddress = virtualAddress;
		this.memorySize = memorySize;
		this.sections = sections;
	}

	/** @return the name of the segment's type, such as LOAD, with its sections */
	public String getName() {
		String[] names = { "NULL", "LOAD", "DYNAMIC", "INTERP", "NOTE", "SHLIB", "PHDR", "TLS" };
		StringBuilder name = new StringBuilder(type >= 0 && type < names.length ? names[type] : "0x" + Integer.toHexString(type));
		name.append(" 0x").append(Integer.toHexString(virtualAddress.toInt())).append(" (").append(memorySize).append(" bytes)");
		for (ElfSection section : sections) {
			name.append(' ').append(section.getName());
		}
		return name.toString();
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitSegment(this);
	}
}
