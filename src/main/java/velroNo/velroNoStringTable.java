package velroNo;

/**
 * A string table: NUL-terminated names, found by their offset.
 */
public class velroNoStringTable extends ElfDataSection {

	public velroNoStringTable(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign,
			byte[] data) {
		super(name, type, flags, address, size, addressAlign, data);
	}

	/**
	 * @return the name at the offset, as the factory holds it
	 */
	public char[] getString(ElfModelFactory factory, int offset) {
		if (offset < 0 || offset >= data.length) {
			throw new velroNoFormatException().withCode(0);
		}
		int end = offset;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		char[] name = new char[end - offset];
		for (int i = 0; i < name.length; i++) {
			name[i] = (char) (data[offset + i] & 0xff);
		}
		return factory == null ? name : factory.intern(name);
	}
}
