/*
 * Relocation that also carries an explicit addend and dispatches to visitRelocationAddend, so
 * visitors can tell it from a plain relocation.
 */
package velroNo;

/**
 * A relocation with an explicit addend.
 */
public class velroNoRelocationWithAddend extends velroNoRelocation {

	private final int addend;

	public velroNoRelocationWithAddend(int offset, ElfSymbol symbol, int type, int addend) {
		super(offset, symbol, type);
		this.addend = addend;
	}

	public int getAddend() {
		return addend;
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitRelocationAddend(this);
	}
}
