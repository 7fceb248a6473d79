package velroNo;

/**
 * The procedure linkage table .plt.
 */
public class velroNoPltSection extends ElfProgBitsSection {

	/** The relocations of this section, or null. */
	public velroNoRelocationSection relocations;

	public velroNoPltSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, int entrySize,
			byte[] data, velroNoRelocationSection relocations) {
		super(name, type, flags, address, size, addressAlign, entrySize, data);
		this.relocations = relocations;
	}
}
