package velroNo;

/**
 * A section of program bits: code or data of the image.
 */
public class ElfProgBitsSection extends ElfDataSection {

	public final int entrySize;

	public ElfProgBitsSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign,
			int entrySize, byte[] data) {
		super(name, type, flags, address, size, addressAlign, data);
		this.entrySize = entrySize;
	}
}
