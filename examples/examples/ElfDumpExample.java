/*
 * Loads a 32-bit ELF file from the first argument, prints its whole model through the text
 * visitor, and then hex-dumps the data section named by the second argument. The dump reads 32-bit
 * words through a lambda bounded by the section, and labels each address with the name of a symbol
 * of that section whose value equals it.
 */
package examples;

import com.fenreren.microjvm.model.MemoryException;

import velroNo.ElfDataSection;
import velroNo.ElfFile;
import velroNo.ElfModelFactory;
import velroNo.ElfReader;
import velroNo.ElfSection;
import velroNo.ElfSymbol;
import velroNo.velroNoSymbolTable;
import velroNo.velroNoTextVisitor;

/**
 * Reads a 32-bit ELF file (first argument) and prints it through the text visitor, then the hex
 * dump of one of its sections (second argument), labelled with its symbols.
 */
public class ElfDumpExample {

	public static void main(String[] args) {
		byte[] bytes = ElfReader.readFile(args[0]);
		// readFile returns null when the file cannot be read, and the program then stops with
		// status 1.
		if (bytes == null) {
			System.err.println("Cannot read file " + args[0]);
			System.exit(1);
		}
		ElfFile elf = new ElfReader(new ElfModelFactory()).read(args[0], bytes, 0, bytes.length);
		velroNoTextVisitor text = new velroNoTextVisitor();
		elf.accept(text);
		System.out.println(text);

		// If no symbol table is found, the array stays empty and no address gets a label; with
		// several tables, the last one wins.
		ElfSymbol[] symbols = new ElfSymbol[0];
		for (ElfSection section : elf.getSections()) {
			if (section instanceof velroNoSymbolTable) {
				symbols = ((velroNoSymbolTable) section).getSymbols();
			}
		}
		// The lambdas below need an effectively final variable, which symbols is not because it is
		// reassigned in the loop.
		ElfSymbol[] labels = symbols;
		for (ElfSection section : elf.getSections()) {
			if (section.getName().equals(args[1])) {
				ElfDataSection data = (ElfDataSection) section;
				long base = data.getAddress().toLong();
				StringBuilder dump = ElfReader.hexDump(new StringBuilder(), address -> {
					// A 4-byte word must fit in the section: with base 0x1000 and 16 bytes, 0x100c
					// is the last accepted address and 0x100d throws.
					if (address < base || address + 4 > base + data.data.length) {
						throw new MemoryException(address, "outside " + args[1]);
					}
					// An ELF data encoding of 1 means little-endian, which is what the boolean
					// selects.
					return ElfReader.readInt(data.data, (int) (address - base), elf.getDataEncoding() == 1);
				}, base, data.data.length + 4, address -> {
					for (ElfSymbol symbol : labels) {
						// A label needs both an equal value and the same section object, so
						// symbols of other sections with equal values are skipped.
						if (symbol.getValue().toLong() == address && symbol.getSection() == data) {
							return symbol.getName();
						}
					}
					return null;
				});
				System.out.println("Hex dump of " + args[1] + ":\n" + dump);
			}
		}
	}
}
