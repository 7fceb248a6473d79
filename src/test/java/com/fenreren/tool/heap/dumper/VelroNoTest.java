package com.fenreren.tool.heap.dumper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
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
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try {
			VelroNo dumper = new VelroNo();
			dumper.getOptions().parse(args);
			return dumper.execute() + " " + errors;
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void heapDumpWithTypesAndOwners() throws IOException {
		assertEquals("0 ", run("applicationFile=" + DATA + "kernel.elf", "heapFile=" + DATA + "heap.bin",
				"memoryFiles=" + DATA + "memory.bin", "outputDir=" + out, "hexDump=true"));
		List<String> dump = Files.readAllLines(out.resolve("heap.hdmp"));
		assertEquals(List.of("HEAP 0x20000000 0x20000040", "CLASS 0x00008000 java/lang/Class super=0x00008010 owner=kernel",
				"CLASS 0x00008010 java/lang/Object super=0x00000000 owner=kernel",
				"CLASS 0x00008020 com/example/Point super=0x00008010 owner=kernel",
				"OBJECT 0x20000000 com/example/Point size=20 owner=kernel",
				"OBJECT 0x20000014 java/lang/Object size=12 owner=kernel",
				"OBJECT 0x20000020 com/example/Point size=20 owner=kernel",
				"OBJECT 0x20000034 java/lang/Object size=12 owner=kernel", "END 3 classes 4 objects"), dump);
		assertTrue(Files.readString(out.resolve("heap.bin.txt")).startsWith("0x20000000: 0x00008020\n0x20000004: 0x00000014\n"));
	}

	@Test
	void filteredAndFirstObject() throws IOException {
		assertEquals("0 ", run("applicationFile=" + DATA + "kernel.elf", "heapFile=" + DATA + "heap.bin",
				"outputDir=" + out, "filteredImages=other.elf", "firstObjectAddress=0x20000020"));
		assertEquals(List.of("HEAP 0x20000000 0x20000040", "END 0 classes 0 objects"), Files.readAllLines(out.resolve("heap.hdmp")));
		assertEquals("0 ", run("applicationFile=" + DATA + "kernel.elf", "heapFile=" + DATA + "heap.bin",
				"outputDir=" + out, "firstObjectAddress=0x20000020"));
		assertEquals("OBJECT 0x20000020 com/example/Point size=20 owner=kernel", Files.readAllLines(out.resolve("heap.hdmp")).get(4));
	}

	@Test
	void chunkReport() throws IOException {
		assertEquals("0 ", run("applicationFile=" + DATA + "kernel.elf", "heapFile=" + DATA + "heap.bin",
				"chunkFile=" + DATA + "chunks.txt", "outputDir=" + out));
		assertEquals(List.of("0x20000000 (4 bytes of chunks.txt):OK", "0x20000000 (4 bytes of chunks.txt):OK",
				"0x20000000 (4 bytes of chunks.txt):KO"), Files.readAllLines(out.resolve("chunks.txt.hdmp")));
	}

	@Test
	void errors() throws IOException {
		assertEquals("1 ERROR: VelroNo-5: Missing option applicationFile\n", run("heapFile=" + DATA + "heap.bin"));
		Path small = out.resolve("small.bin");
		Files.write(small, new byte[] { 0x20, 0, 0, 0, 1, 2, 3, 4 });
		assertEquals("1 ERROR: " + small + ": VelroNo-10: The heap file holds [0x20000000,0x20000004[, which does not hold "
				+ "the heap [0x20000000,0x20000040[\n", run("applicationFile=" + DATA + "kernel.elf", "heapFile=" + small,
						"outputDir=" + out));
		assertFalse(Files.exists(out.resolve("heap.hdmp")));
		String missing = run("applicationFile=" + DATA + "kernel.elf", "heapFile=" + DATA + "heap.bin",
				"memoryFiles=" + out.resolve("none.bin"), "outputDir=" + out);
		assertTrue(missing.startsWith("1 ERROR: " + out.resolve("none.bin") + ": VelroNo-3: Cannot read file"), missing);
	}
}
