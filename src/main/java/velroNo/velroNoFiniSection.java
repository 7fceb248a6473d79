/*
 * Gives the .fini section its own type and keeps all the storage and behaviour of
 * ElfProgBitsSection.
 */
package velroNo;

/**
 * The termination code section .fini.
 */
public class velroNoFiniSection extends ElfProgBitsSection {

	public velroNoFiniSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, int entrySize,
			byte[] data) {
		super(name, type, flags, address, size, addressAlign, entrySize, data);
	}
}
