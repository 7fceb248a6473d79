/*
 * Tests the FAT file system against a temporary host directory that the mock uses as its root. It
 * covers file channels, directory listing, metadata, error results and path rules. mount runs
 * once, so every test shares the same fs and root, and each test works on its own paths.
 */
package com.fenreren.java.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ej.bon.Immortals;
import ej.sni.SNI;

/** The file system on the simulator's mock, through the agent. */
class FatFsFileSystemTest {

	static Path root;
	static IFileSystem fs;

	@BeforeAll
	static void mount() throws IOException {
		root = Files.createTempDirectory("fsroot");
		// Set before the file system is created, so the files the tests check through Files
		// resolve under root.
		System.setProperty("com.fenreren.fs.embedded.mock.root", root.toString());
		fs = new FatFsFileSystem();
	}

	/**
	 * Reads at most 100 bytes in a single call; Math.max turns a -1 end-of-file result into an
	 * empty array.
	 */
	private static byte[] readAll(String path) throws IOException {
		IFileChannel in = fs.createFileChannel(new File(path), IFileChannel.OpenMode.READ);
		byte[] buffer = new byte[100];
		int read = in.read(buffer, 0, buffer.length);
		in.close();
		return Arrays.copyOf(buffer, Math.max(read, 0));
	}

	@Test
	void createWriteReadListRenameDelete() throws IOException {
		assertTrue(fs.mkdir("/job"));
		assertTrue(fs.isDirectory("/job"));
		assertTrue(fs.createFileExclusively("/job/f.txt"));
		IFileChannel out = fs.createFileChannel(new File("/job/f.txt"), IFileChannel.OpenMode.WRITE);
		assertEquals(5, out.write("hello".getBytes(), 0, 5));
		// write of an int writes one byte, so the file holds 6 bytes before the append.
		out.write('!');
		out.close();
		// APPEND writes after the existing content instead of truncating it, so the host file
		// reads hello! ok, 9 bytes.
		IFileChannel append = fs.createFileChannel(new File("/job/f.txt"), IFileChannel.OpenMode.APPEND);
		append.write(" ok".getBytes(), 0, 3);
		append.close();
		assertEquals("hello! ok", new String(Files.readAllBytes(root.resolve("job/f.txt"))));

		IFileChannel in = fs.createFileChannel(new File("/job/f.txt"), IFileChannel.OpenMode.READ);
		// After reading h and skipping 4, the position is 5 of 9, so 4 bytes remain; they land at
		// indexes 2 to 5 of rest, and the next read returns -1.
		assertEquals('h', in.read());
		assertEquals(4, in.skip(4));
		assertEquals(4, in.available());
		byte[] rest = new byte[10];
		assertEquals(4, in.read(rest, 2, 8));
		assertEquals("! ok", new String(rest, 2, 4));
		assertEquals(-1, in.read(rest, 0, 1));
		in.close();
		// A closed channel throws instead of returning -1.
		assertThrows(IOException.class, in::read);

		assertTrue(fs.isFile("/job/f.txt"));
		assertEquals(9, fs.length("/job/f.txt"));
		assertTrue(fs.renameTo("/job/f.txt", "/job/g.txt"));
		assertArrayEquals(new String[] { "g.txt" }, fs.list("/job"));
		long date = 1704153600123L;
		assertTrue(fs.setLastModified("/job/g.txt", date));
		// Modification times keep whole seconds only: the 123 milliseconds of date are dropped.
		assertEquals(date / 1000 * 1000, fs.lastModified("/job/g.txt"));
		assertTrue(fs.getTotalSpace("/") >= fs.getFreeSpace("/"));
		assertTrue(fs.getUsableSpace("/") > 0);
		assertTrue(fs.delete("/job/g.txt"));
		assertTrue(fs.delete("/job"));
		assertFalse(fs.exists("/job"));
	}

	@Test
	void immortalBufferKeepsTheCallersOffset() throws IOException {
		// With an immortal array the channel must honour the offset: writing 4 bytes from offset 5
		// of 0123456789 stores 5678, not 0123.
		byte[] data = (byte[]) Immortals.setImmortal("0123456789".getBytes());
		IFileChannel out = fs.createFileChannel(new File("/offset.txt"), IFileChannel.OpenMode.WRITE);
		assertEquals(4, out.write(data, 5, 4));
		out.close();
		assertEquals("5678", new String(readAll("/offset.txt")));
		byte[] target = (byte[]) Immortals.setImmortal(new byte[8]);
		IFileChannel in = fs.createFileChannel(new File("/offset.txt"), IFileChannel.OpenMode.READ);
		// Reading into target at offset 3 fills indexes 3 to 6 only.
		assertEquals(4, in.read(target, 3, 4));
		in.close();
		assertEquals("5678", new String(target, 3, 4));
	}

	@Test
	void listKeepsNamesEndingInADot() throws IOException {
		// Files created directly in the host directory show up through fs, and a trailing dot in a
		// name is kept.
		Files.createDirectories(root.resolve("dots"));
		Files.createFile(root.resolve("dots/name."));
		assertArrayEquals(new String[] { "name." }, fs.list("/dots"));
		// A missing directory lists as null, not as an empty array.
		assertNull(fs.list("/no-such-folder"));

		// two directories read in turn keep their own entries
		Files.createDirectories(root.resolve("two"));
		Files.createFile(root.resolve("two/a"));
		Files.createFile(root.resolve("two/b"));
		// Both handles stay open while reads on them interleave, which checks that each handle
		// keeps its own position.
		int dots = FileSystem.opendirNative(SNI.toCString("/dots"));
		int two = FileSystem.opendirNative(SNI.toCString("/two"));
		byte[] name = new byte[16];
		// readdirNative returns 0 for each entry it copies into name; two holds a and b, so its
		// third read returns -2 once the entries are used up.
		assertEquals(0, FileSystem.readdirNative(two, name));
		assertEquals(0, FileSystem.readdirNative(dots, name));
		assertEquals("name.", SNI.toJavaString(name));
		FileSystem.closedirNative(dots);
		assertEquals(0, FileSystem.readdirNative(two, name));
		assertEquals(-2, FileSystem.readdirNative(two, name));
		FileSystem.closedirNative(two);
	}

	@Test
	void errorPaths() throws IOException {
		// Opening a missing file for reading throws, but its length is 0 rather than an error.
		assertThrows(IOException.class, () -> fs.createFileChannel(new File("/missing.txt"), IFileChannel.OpenMode.READ));
		assertEquals(0, fs.length("/missing.txt"));
		assertFalse(fs.checkAccess(new File("/missing.txt"), IFileSystem.ACCESS_READ));
		assertTrue(fs.createFileExclusively("/once.txt"));
		// A second exclusive create of the same file returns false instead of throwing.
		assertFalse(fs.createFileExclusively("/once.txt"));
		assertTrue(fs.checkAccess(new File("/once.txt"), IFileSystem.ACCESS_READ));
		// checkAccess needs every requested bit: the new file passes a read check but fails read
		// together with write.
		assertFalse(fs.checkAccess(new File("/once.txt"), IFileSystem.ACCESS_READ | IFileSystem.ACCESS_WRITE));
		assertTrue(fs.setPermission(new File("/once.txt"), IFileSystem.ACCESS_EXECUTE, true, true));
		assertTrue(Files.isExecutable(root.resolve("once.txt")));
		assertFalse(fs.delete("/"));
		// A 300-character name throws rather than returning false.
		assertThrows(IOException.class, () -> fs.createFileExclusively("/" + "x".repeat(300)));
	}

	@Test
	void unixLikePaths() throws IOException {
		// Paths follow Unix rules: repeated and trailing slashes collapse, . and .. are resolved,
		// a relative file resolves against /, and comparison and hashing ignore case.
		assertEquals("/a/b", fs.normalize("//a//b/"));
		assertEquals("/a/c", fs.canonicalize("/a/./b/../c"));
		assertEquals("/a/b", fs.resolve("/a", "b"));
		assertEquals("/b", fs.resolve(new File("b")));
		assertTrue(fs.isAbsolute(new File("/a")));
		assertFalse(fs.isAbsolute(new File("a")));
		assertTrue(fs.exists("/"));
		assertEquals(0, fs.compare("/A", "/a"));
		assertEquals(fs.hashCode(new File("/A")), fs.hashCode(new File("/a")));
	}
}
