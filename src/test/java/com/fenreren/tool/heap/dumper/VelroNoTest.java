/*
 * Runs the heap dumper on fixed kernel, feature, heap and memory files and compares its text
 * outputs line by line. run captures the error stream and joins the exit code and the captured
 * text into one string, so "0 " means success with nothing reported. runOn supplies the five
 * common options and appends the per-test options after them, and a later option replaces an
 * earlier one of the same name, which the error cases rely on.
 */
package com.fenreren.tool.heap.dumper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The heap dumper on the test data of src/test/resources/heapdumper, made by make_heap_data.py. */
class VelroNoTest {

	private static final String DATA = "src/test/resources/heapdumper/";

	@TempDir
	Path out;

	/** Runs the dumper; @return its exit code and what it printed on the error stream */
	private static String run(String... args) {
		// The error stream is restored in finally so that a failing run does not leave later
		// output captured.
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try {
			VelroNo dumper = new VelroNo();
			// Options are name=value strings parsed before execute, whose int result is the exit
			// code.
			dumper.getOptions().parse(args);
			return dumper.execute() + " " + errors;
		} finally {
			System.setErr(err);
		}
	}

	/** The options of a run on the kernel, the feature, the heap and the memory, then the others. */
	private String runOn(String memory, String... others) {
		String[] args = { "applicationFile=" + DATA + "kernel.elf", "featureFiles=" + DATA + "feature.elf",
				"heapFile=" + DATA + "heap.bin", "memoryFiles=" + memory, "outputDir=" + out };
		// The extra options are copied after the common ones, so a repeated name such as heapFile
		// overrides the default.
		String[] all = java.util.Arrays.copyOf(args, args.length + others.length);
		System.arraycopy(others, 0, all, args.length, others.length);
		return run(all);
	}

	/**
	 * These four feature-owned lines appear in both the full dump and the filtered dump; Gadget's
	 * super is Widget's address, 0x30000050.
	 */
	private static final List<String> FEATURE_DUMP = List.of("CLASS 0x30000050 Lcom/example/Widget; super=0x00008010 owner=feature 1",
			"CLASS 0x30000060 Lcom/example/Gadget; super=0x30000050 owner=feature 1",
			"OBJECT 0x20000040 Lcom/example/Widget; size=12 owner=feature 1",
			"OBJECT 0x2000004C Lcom/example/Gadget; size=16 owner=feature 1");

	@Test
	void heapDumpWithTypesAndOwners() throws IOException {
		assertEquals("0 ", runOn(DATA + "memory.bin", "hexDump=true"));
		List<String> dump = Files.readAllLines(out.resolve("heap.hdmp"));
		// Each object's address plus its size gives the next object's address: 0x20000000 + 20 =
		// 0x20000014, then + 12 = 0x20000020, and so on, up to 0x2000004C + 16 = 0x2000005C, the
		// heap end in the header.
		assertEquals(List.of("HEAP 0x20000000 0x2000005C", "CLASS 0x00008000 Ljava/lang/Class; super=0x00008010 owner=kernel",
				"CLASS 0x00008010 Ljava/lang/Object; super=0x00000000 owner=kernel",
				"CLASS 0x00008020 Lcom/example/Point; super=0x00008010 owner=kernel",
				"CLASS 0x00008030 Lcom/fenreren/kf/KernelNatives; super=0x00008010 owner=kernel", FEATURE_DUMP.get(0),
				FEATURE_DUMP.get(1), "OBJECT 0x20000000 Lcom/example/Point; size=20 owner=kernel",
				"OBJECT 0x20000014 Ljava/lang/Object; size=12 owner=kernel",
				"OBJECT 0x20000020 Lcom/example/Point; size=20 owner=kernel",
				"OBJECT 0x20000034 Ljava/lang/Object; size=12 owner=kernel", FEATURE_DUMP.get(2), FEATURE_DUMP.get(3),
				"END 6 classes 6 objects"), dump);
		// hexDump adds heap.bin.txt with one address and 32-bit word per line; the first word,
		// 0x00008020, is the Point class address of the first object.
		assertTrue(Files.readString(out.resolve("heap.bin.txt")).startsWith("0x20000000: 0x00008020\n0x20000004: 0x00000014\n"));
	}

	@Test
	void featureFilteredKnownByAddressAndFirstObject() throws IOException {
		// Filtering to feature.elf keeps only the four feature lines between the header and END,
		// and the totals drop to 2 and 2.
		assertEquals("0 ", runOn(DATA + "memory.bin", "filteredImages=feature.elf"));
		List<String> dump = Files.readAllLines(out.resolve("heap.hdmp"));
		assertEquals(FEATURE_DUMP, dump.subList(1, 5));
		assertEquals("END 2 classes 2 objects", dump.get(5));
		// the table entry gives the feature's address alone
		byte[] memory = Files.readAllBytes(Path.of(DATA + "memory.bin"));
		// Writes 0x30000040 followed by 0 in little-endian over bytes 4 to 11 of a copy of
		// memory.bin; the Gadget object must still be attributed to the feature.
		ByteBuffer.wrap(memory, 4, 8).order(ByteOrder.LITTLE_ENDIAN).putInt(0x30000040).putInt(0);
		Files.write(out.resolve("reference.bin"), memory);
		assertEquals("0 ", runOn(out.resolve("reference.bin").toString()));
		assertEquals(FEATURE_DUMP.get(3), Files.readAllLines(out.resolve("heap.hdmp")).get(12));
		assertEquals("0 ", runOn(DATA + "memory.bin", "firstObjectAddress=0x20000020"));
		// Starting the scan at 0x20000020 skips the first two kernel objects, so this Point comes
		// right after the header and the six class lines, at index 7.
		assertEquals("OBJECT 0x20000020 Lcom/example/Point; size=20 owner=kernel", Files.readAllLines(out.resolve("heap.hdmp")).get(7));
	}

	@Test
	void chunkReport() throws IOException {
		assertEquals("0 ", runOn(DATA + "memory.bin", "chunkFile=" + DATA + "chunks.txt"));
		// One line per chunk listed in chunks.txt, written to chunks.txt.hdmp; the third chunk is
		// reported KO.
		assertEquals(List.of("0x20000000 (8 bytes of chunks.txt):OK", "0x20000000 (8 bytes of chunks.txt):OK",
				"0x20000000 (8 bytes of chunks.txt):KO"), Files.readAllLines(out.resolve("chunks.txt.hdmp")));
	}

	@Test
	void errors() throws IOException {
		// A missing required option gives exit code 1 and names the option.
		assertEquals("1 ERROR: VelroNo-5: Missing option applicationFile\n", run("heapFile=" + DATA + "heap.bin"));
		Path small = out.resolve("small.bin");
		// This 8-byte heap file covers only [0x20000000,0x20000004[, short of the heap end
		// 0x2000005C, so the run fails and writes no heap.hdmp.
		Files.write(small, new byte[] { 0x20, 0, 0, 0, 1, 2, 3, 4 });
		assertEquals("1 ERROR: " + small + ": VelroNo-10: The heap file holds [0x20000000,0x20000004[, which does not hold "
				+ "the heap [0x20000000,0x2000005C[\n", runOn(DATA + "memory.bin", "heapFile=" + small));
		assertFalse(Files.exists(out.resolve("heap.hdmp")));
		// A missing memory file puts its path before the message, while a missing application file
		// puts it after the text.
		String missing = runOn(out.resolve("none.bin").toString());
		assertTrue(missing.startsWith("1 ERROR: " + out.resolve("none.bin") + ": VelroNo-3: Cannot read file"), missing);
		assertEquals("1 ERROR: VelroNo-3: Cannot read file " + out.resolve("none.elf") + "\n",
				runOn(DATA + "memory.bin", "applicationFile=" + out.resolve("none.elf")));
	}
}
