/*
 * Section group whose signature symbol and members stay null until they are set through the public
 * fields after construction. The getters return these fields as they stand.
 */
package velroNo;

/**
 * A group of sections, named by a symbol, filled by the reader.
 */
public class velroNoGroupSection extends ElfSection implements velroNoFrameElement {

	public ElfSymbol signature;
	public ElfSection[] members;

	public velroNoGroupSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign) {
		super(name, type, flags, address, size, addressAlign);
	}

	public ElfSymbol getSymbol() {
		return signature;
	}

	public ElfSection[] getSections() {
		return members;
	}

	/**
	 * Section visitors reach readGroup here instead of the base class's skipPrimitive.
	 */
	@Override
	public void accept(velroNoSectionVisitor visitor) {
		visitor.readGroup(this);
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitGroup(this);
	}
}
