/*
 * Gives the .dtors section its own type and keeps all the storage and behaviour of
 * ElfProgBitsSection.
 */
package velroNo;

/**
 * The destructors section .dtors.
 */
public class velroNoDtorsSection extends ElfProgBitsSection {

	public velroNoDtorsSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, int entrySize,
			byte[] data) {
		super(name, type, flags, address, size, addressAlign, entrySize, data);
	}
}
