/*
 * Runs a file-system session through the FAT file-system API, rooted at the host folder given as
 * argument. It creates a folder and a file, writes and then reads the file through channels, and
 * renames it. It sets and reads its time and access rights, reads the space figures, and deletes
 * everything. It ends by reading a stream over device memory.
 */
package examples;

import java.io.File;
import java.util.Arrays;

import com.fenreren.java.io.FatFsFileSystem;
import com.fenreren.java.io.IFileChannel;
import com.fenreren.java.io.IFileSystem;
import com.fenreren.vm.support.io.DeviceMemory;
import com.fenreren.vm.support.io.MemoryInputStream;

/**
 * The device application's part of the file system: on the simulator's file-system mock, rooted
 * at the folder given as argument (the launch option com.fenreren.fs.embedded.mock.root).
 */
public class FileSystemExample {

	public static void main(String[] args) throws Exception {
		// The root is set before any file-system call, so every path below resolves under that
		// folder.
		System.setProperty("com.fenreren.fs.embedded.mock.root", args[0]);
		IFileSystem fs = new FatFsFileSystem();
		System.out.println("mkdir /docs: " + fs.mkdir("/docs"));
		System.out.println("create /docs/a.txt: " + fs.createFileExclusively("/docs/a.txt"));
		byte[] text = "Hello, device file system!".getBytes();
		IFileChannel out = fs.createFileChannel(new File("/docs/a.txt"), IFileChannel.OpenMode.WRITE);
		System.out.println("written: " + out.write(text, 0, text.length));
		out.close();
		IFileChannel in = fs.createFileChannel(new File("/docs/a.txt"), IFileChannel.OpenMode.READ);
		// The text is 26 bytes, so skipping 7 leaves 19 available and the read below gets "device
		// file system!".
		System.out.println("skipped: " + in.skip(7) + ", available: " + in.available());
		byte[] buffer = new byte[64];
		// The 64-byte buffer is larger than the rest of the file, and the returned count bounds
		// the string.
		int read = in.read(buffer, 0, buffer.length);
		System.out.println("read: " + new String(buffer, 0, read));
		in.close();
		System.out.println("length: " + fs.length("/docs/a.txt"));
		System.out.println("list /docs: " + Arrays.toString(fs.list("/docs")));
		System.out.println("rename: " + fs.renameTo("/docs/a.txt", "/docs/b.txt") + " " + Arrays.toString(fs.list("/docs")));
		// The time is given in milliseconds since the epoch and read back to compare.
		System.out.println("set last modified 2024-01-02: " + fs.setLastModified("/docs/b.txt", 1704153600000L)
				+ ", read back: " + fs.lastModified("/docs/b.txt"));
		// Readability is checked before setReadOnly and writability after it, so the output shows
		// the effect of the change.
		System.out.println("readable: " + fs.checkAccess(new File("/docs/b.txt"), IFileSystem.ACCESS_READ)
				+ ", read-only: " + fs.setReadOnly("/docs/b.txt") + ", writable: "
				+ fs.checkAccess(new File("/docs/b.txt"), IFileSystem.ACCESS_WRITE));
		System.out.println("space free/total/usable: " + fs.getFreeSpace("/") + " " + fs.getTotalSpace("/") + " "
				+ fs.getUsableSpace("/"));
		// The file is deleted before its folder, and exists is checked afterwards.
		System.out.println("delete file: " + fs.delete("/docs/b.txt") + ", delete folder: " + fs.delete("/docs")
				+ ", exists: " + fs.exists("/docs"));

		// Skipping 7 bytes of "device memory" passes "device ", so the stream reads "memory".
		MemoryInputStream memory = DeviceMemory.load("device memory".getBytes());
		memory.skip(7);
		System.out.println("memory stream: " + new String(memory.readAllBytes()));
	}
}
