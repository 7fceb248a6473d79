/*
 * Gives the .ctors section its own type and keeps all the storage and behaviour of
 * ElfProgBitsSection.
 */
package velroNo;

/**
 * The constructors section .ctors.
 */
public class velroNoCtorsSection extends ElfProgBitsSection {

	public velroNoCtorsSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, int entrySize,
			byte[] data) {
		super(name, type, flags, address, size, addressAlign, entrySize, data);
	}
}
