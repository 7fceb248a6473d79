/*
 * Reads a sample ELF image through ElfReader and checks the model it builds: header fields,
 * section names and subclasses, symbols, relocations, segments, a deep copy and the text dump.
 * Malformed input is checked by the code of the format exception it throws, and the static hex and
 * byte helpers by fixed values. Each test reads the sample file afresh, so the tests share no
 * state.
 */
package velroNo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ElfReaderTest {

	private static final String SAMPLE = "src/test/resources/velroNo/sample.elf";

	/**
	 * Parses the whole array, from offset 0 to its length, with a fresh reader and factory, so
	 * each call builds an independent model.
	 */
	private static ElfFile read(byte[] bytes) {
		return new ElfReader(new ElfModelFactory()).read("sample", bytes, 0, bytes.length);
	}

	@Test
	void headerSectionsSymbolsAndTextDump() {
		ElfFile elf = read(ElfReader.readFile(SAMPLE));
		assertEquals(2, elf.getType());
		assertEquals(40, elf.getMachine());
		assertEquals(1, elf.getDataEncoding());
		ElfSection[] sections = elf.getSections();
		assertEquals(Arrays.asList(".text", ".rodata", ".data", ".bss", ".rel.text", ".rela.data", ".symtab", ".strtab",
				".shstrtab"), Arrays.stream(sections).map(ElfSection::getName).toList());
		assertTrue(sections[0] instanceof velroNoTextSection && sections[2] instanceof velroNoDataSection);
		assertEquals(0x2000, sections[2].getAddress().toLong());
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12, 0x10, 0x10, 0, 0 }, ((ElfProgBitsSection) sections[2]).getData());
		// The .rodata section points to the very first segment object itself, not merely to an
		// equal one.
		assertSame(elf.getSegments()[0], sections[1].segment);

		ElfSymbol[] symbols = ((velroNoSymbolTable) sections[6]).getSymbols();
		assertEquals("_start", symbols[1].getName());
		assertEquals(2, symbols[1].getType());
		assertSame(sections[0], symbols[1].getSection());
		// Symbol 4 has section index 0xfff1, resolves to no section, and the dump below prints it
		// as ABS.
		assertNull(symbols[4].getSection());
		assertEquals(0xfff1, symbols[4].getSectionIndex());
		velroNoRelocation relocation = ((velroNoRelocationSection) sections[5]).getRelocations()[0];
		assertEquals(8, ((velroNoRelocationWithAddend) relocation).getAddend());
		assertSame(symbols[3], relocation.getSymbol());

		ElfSection text0 = sections[0];
		// The copy gets new section objects and a new segment array, while the original keeps its
		// own.
		ElfFile copy = (ElfFile) elf.copy();
		assertSame(text0, elf.getSections()[0], "a copy leaves the original's sections");
		assertTrue(copy.getSections()[0] != text0 && copy.getSegments() != elf.getSegments());
		assertTrue(!elf.equals(null));

		velroNoTextVisitor text = new velroNoTextVisitor();
		elf.accept(text);
		assertTrue(text.toString().contains(" .rodata\nSegment: LOAD 0x2000 (24 bytes) .data\nSection .text"), text.toString());
		assertTrue(text.toString().contains("RLA:\t0x2004\t[0x2 ]\t.rodata\taddend=0x8"), text.toString());
		assertTrue(text.toString().contains("4:\t[abs_sym] NOTYPE GLOBAL DEFAULT Value=0x42 Size=0 ABS"), text.toString());
	}

	@Test
	void notElfAndUnsupportedFilesAreRefused() {
		byte[] bytes = ElfReader.readFile(SAMPLE);
		// Sixty zero bytes are refused with code 0, and so is the sample cut to 300 bytes below.
		assertEquals(0, assertThrows(velroNoFormatException.class, () -> read(new byte[60])).code);
		byte[] elf64 = bytes.clone();
		elf64[4] = 2;
		assertEquals(3, assertThrows(velroNoFormatException.class, () -> read(elf64)).code);
		assertEquals(0, assertThrows(velroNoFormatException.class, () -> read(Arrays.copyOf(bytes, 300))).code);
		byte[] stripped = bytes.clone();
		Arrays.fill(stripped, 32, 36, (byte) 0); // no section header table
		Arrays.fill(stripped, 48, 50, (byte) 0);
		// Zeroing those header fields gives code 1.
		assertEquals(1, assertThrows(velroNoFormatException.class, () -> read(stripped)).code);
		// A missing file yields null rather than an exception.
		assertNull(ElfReader.readFile("no/such/file"));
	}

	@Test
	void hexHelpers() {
		assertEquals("0x0000001A", ElfReader.toHex(0x1a));
		assertEquals("0xFFFFFFFF", ElfReader.toHex(-1));
		assertEquals(0xffffffffL, ElfReader.addressValue(new velroNoAddress(-1)));
		assertTrue(ElfReader.inRange(4, 8, 4) && !ElfReader.inRange(4, 8, 8));
		// With true the first byte is the least significant, so 78 56 34 12 reads as 0x12345678.
		assertEquals(0x12345678, ElfReader.readInt(new byte[] { 0x78, 0x56, 0x34, 0x12 }, 0, true));
	}
}
