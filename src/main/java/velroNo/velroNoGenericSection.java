package velroNo;

/**
 * A section whose bytes the model does not decode, such as hash, dynamic and version sections.
 */
public class velroNoGenericSection extends ElfDataSection {

	public velroNoGenericSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign,
			byte[] data) {
		super(name, type, flags, address, size, addressAlign, data);
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitGeneric(this);
	}
}
