package velroNo;

import com.fenreren.microjvm.model.MemoryException;

/**
 * A run of bytes of the device memory, [start, end[, and where it comes from.
 */
public abstract class MemoryChunk {

	/**
	 * Where the bytes of a chunk come from.
	 */
	public interface Source {
		String getName();
	}

	private final Source source;
	private final long start;
	private final long end;

	protected MemoryChunk(Source source, long start, long end) {
		this.source = source;
		this.start = start;
		this.end = end;
	}

	public Source getSource() {
		return source;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	/**
	 * Copies size bytes from the address into the array.
	 */
	public abstract void readBytes(long address, int size, byte[] into, int offset) throws MemoryException;

	/**
	 * @return the int at the address, in the chunk's byte order
	 */
	public abstract int readInt(long address) throws MemoryException;
}
