/*
 * Distinct type for the dynamic section, stored with undecoded bytes and visited as a generic
 * section.
 */
package velroNo;

/**
 * The dynamic linking section.
 */
public class velroNoDynamicSection extends velroNoGenericSection {

	public velroNoDynamicSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, byte[] data) {
		super(name, type, flags, address, size, addressAlign, data);
	}
}
