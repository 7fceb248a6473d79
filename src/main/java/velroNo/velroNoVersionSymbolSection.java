/*
 * Adds no state or behaviour: every constructor argument goes straight to the generic section.
 */
package velroNo;

/**
 * The symbol versions section.
 */
public class velroNoVersionSymbolSection extends velroNoGenericSection {

	public velroNoVersionSymbolSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, byte[] data) {
		super(name, type, flags, address, size, addressAlign, data);
	}
}
