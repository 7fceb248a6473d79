/*
 * Gives the .comment section its own type and keeps all the storage and behaviour of
 * ElfProgBitsSection.
 */
package velroNo;

/**
 * The comment section .comment.
 */
public class velroNoCommentSection extends ElfProgBitsSection {

	public velroNoCommentSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, int entrySize,
			byte[] data) {
		super(name, type, flags, address, size, addressAlign, entrySize, data);
	}
}
