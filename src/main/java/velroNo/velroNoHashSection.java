/*
 * Distinct type for a hash section that keeps its bytes undecoded and is visited as a generic
 * section.
 */
package velroNo;

/**
 * A symbol hash table section.
 */
public class velroNoHashSection extends velroNoGenericSection {

	public velroNoHashSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, byte[] data) {
		super(name, type, flags, address, size, addressAlign, data);
	}
}
