/*
 * Holds a symbol table section. The reader assigns its symbols and linked string table directly;
 * lookups by index are checked against the array bounds, and each accept method sends it to its
 * own kind of visitor.
 */
package velroNo;

/**
 * A symbol table, filled by the reader.
 */
public class velroNoSymbolTable extends ElfSection implements velroNoInstanceElement {

	public ElfSymbol[] symbols;
	public velroNoStringTable stringTable;

	public velroNoSymbolTable(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign) {
		super(name, type, flags, address, size, addressAlign);
	}

	public ElfSymbol[] getSymbols() {
		return symbols;
	}

	public ElfSymbol getSymbol(int index) {
		// An index outside the array throws a format error; symbols must be set before this is
		// called.
		if (index < 0 || index >= symbols.length) {
			throw new velroNoFormatException().withCode(0);
		}
		return symbols[index];
	}

	@Override
	public void accept(velroNoSectionVisitor visitor) {
		visitor.readSymbols(this);
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitSymbolTable(this);
	}
}
