package velroNo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Reads a heap or memory file into the memory: the file holds the start address of its bytes
 * (4 bytes, big-endian), then the bytes.
 */
public class HeapFileReader {

	/**
	 * @return the range of the bytes read
	 */
	public AddressRange read(Memory memory, File file) throws IOException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		byte[] content = Files.readAllBytes(file.toPath());
		if (content.length < 4) {
			throw new IOException("No start address in " + file);
		}
		long start = ByteBuffer.wrap(content).getInt() & 0xffffffffL;
		byte[] bytes = java.util.Arrays.copyOfRange(content, 4, content.length);
		memory.addChunk(new LinearMemoryChunk(file::getName, start, bytes, false));
		memory.validate();
		return new AddressRange(start, start + bytes.length);
	}
}
