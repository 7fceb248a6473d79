package velroNo;

/**
 * A relocation: a place of a section to patch, with its symbol and its type.
 */
public class velroNoRelocation implements velroNoVisitable {

	private final int offset;
	private final ElfSymbol symbol;
	private final int type;

	public velroNoRelocation(int offset, ElfSymbol symbol, int type) {
		this.offset = offset;
		this.symbol = symbol;
		this.type = type;
	}

	/** @return the symbol index of a relocation's info field */
	public static int symbolOf(int info) {
		return info >>> 8;
	}

	/** @return the type of a relocation's info field */
	public static int typeOf(int info) {
		return info & 0xff;
	}

	public int getOffset() {
		return offset;
	}

	/** @return the type of the relocation */
	public int getInfo() {
		return type;
	}

	public ElfSymbol getSymbol() {
		return symbol;
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitRelocation(this);
	}
}
