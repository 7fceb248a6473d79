/*
 * Memory chunk backed by one byte array whose first byte sits at the chunk's start address. Reads
 * copy from the array at the address minus start, and slice cuts a sub-range into a new chunk with
 * the same source and byte order.
 */
package velroNo;

import com.fenreren.microjvm.model.MemoryException;

/**
 * A chunk whose bytes are held in an array.
 */
public class LinearMemoryChunk extends MemoryChunk {

	private final byte[] data;
	private final boolean bigEndian;

	public LinearMemoryChunk(Source source, long start, byte[] data, boolean bigEndian) {
		super(source, start, start + data.length);
		this.data = data;
		this.bigEndian = bigEndian;
	}

	@Override
	public void readBytes(long address, int size, byte[] into, int offset) throws MemoryException {
		// The whole read must fit in [start, end[. With start 0x1000 and 16 bytes, reading 4 at
		// 0x100C passes, but reading 4 at 0x100D fails.
		if (address < getStart() || address + size > getEnd()) {
			throw new MemoryException(address, "Outside the chunk of " + getSource().getName());
		}
		System.arraycopy(data, (int) (address - getStart()), into, offset, size);
	}

	@Override
	public int readInt(long address) throws MemoryException {
		byte[] word = new byte[4];
		readBytes(address, 4, word, 0);
		return ElfReader.readInt(word, 0, !bigEndian);
	}

	/**
	 * @return the chunk of the bytes of this one in [from, to[
	 */
	LinearMemoryChunk slice(long from, long to) {
		// From and to must lie inside this chunk with from not above to, or the array work throws.
		byte[] part = new byte[(int) (to - from)];
		System.arraycopy(data, (int) (from - getStart()), part, 0, part.length);
		return new LinearMemoryChunk(getSource(), from, part, bigEndian);
	}
}
