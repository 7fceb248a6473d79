package velroNo;

/**
 * A section that has no bytes in the file.
 */
public class velroNoBasicSection extends ElfSection {

	public velroNoBasicSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign) {
		super(name, type, flags, address, size, addressAlign);
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitBasic(this);
	}
}
