package velroNo;

/**
 * The needed versions section; its info is the number of entries.
 */
public class velroNoVersionNeedSection extends velroNoGenericSection {

	public final int info;

	public velroNoVersionNeedSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign,
			int info, byte[] data) {
		super(name, type, flags, address, size, addressAlign, data);
		this.info = info;
	}
}
