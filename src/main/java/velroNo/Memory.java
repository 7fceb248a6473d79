package velroNo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.fenreren.microjvm.model.IMemory;
import com.fenreren.microjvm.model.MemoryException;

/**
 * The device memory: chunks that do not overlap, sorted by address.
 */
public class Memory implements IMemory {

	private final boolean bigEndian;
	private final List<MemoryChunk> chunks = new ArrayList<>();

	public Memory(boolean bigEndian) {
		this.bigEndian = bigEndian;
	}

	/** A copy of the memory, sharing its chunks. */
	public Memory(Memory memory) {
		this.bigEndian = memory.bigEndian;
		this.chunks.addAll(memory.chunks);
	}

	public MemoryChunk[] getChunks() {
		return chunks.toArray(new MemoryChunk[chunks.size()]);
	}

	public void addChunk(MemoryChunk chunk) throws IOException {
		chunks.add(chunk);
		chunks.sort(Comparator.comparingLong(MemoryChunk::getStart));
	}

	public void addAll(Memory memory) throws IOException {
		for (MemoryChunk chunk : memory.chunks) {
			addChunk(chunk);
		}
	}

	/** Places the bytes at the address. */
	public void load(long address, byte[] bytes) throws IOException {
		addChunk(new LinearMemoryChunk(() -> "memory", address, bytes, bigEndian));
	}

	/**
	 * @throws IOException if two chunks overlap
	 */
	public void validate() throws IOException {
		for (int i = 1; i < chunks.size(); i++) {
			if (chunks.get(i).getStart() < chunks.get(i - 1).getEnd()) {
				throw new IOException("Memory chunks overlap: " + ElfReader.describe(chunks.get(i - 1), chunks.get(i - 1).getStart())
						+ " and " + ElfReader.describe(chunks.get(i), chunks.get(i).getStart()));
			}
		}
	}

	/** Removes the bytes of [start, end[, cutting the chunks that cross its bounds. */
	public void removeRange(long start, long end) {
		List<MemoryChunk> kept = new ArrayList<>();
		for (MemoryChunk chunk : chunks) {
			if (chunk.getEnd() <= start || chunk.getStart() >= end) {
				kept.add(chunk);
			} else if (chunk instanceof LinearMemoryChunk) {
				if (chunk.getStart() < start) {
					kept.add(((LinearMemoryChunk) chunk).slice(chunk.getStart(), start));
				}
				if (chunk.getEnd() > end) {
					kept.add(((LinearMemoryChunk) chunk).slice(end, chunk.getEnd()));
				}
			}
		}
		chunks.clear();
		chunks.addAll(kept);
	}

	/** @return true if every address of [start, end[ is in a chunk */
	public boolean containsRange(long start, long end) {
		long next = start;
		for (MemoryChunk chunk : chunks) {
			if (chunk.getStart() <= next && chunk.getEnd() > next) {
				next = chunk.getEnd();
			}
		}
		return next >= end;
	}

	private MemoryChunk chunkAt(long address, int size) throws MemoryException {
		for (MemoryChunk chunk : chunks) {
			if (chunk.getStart() <= address && address + size <= chunk.getEnd()) {
				return chunk;
			}
		}
		throw new MemoryException(address, "No memory at " + ElfReader.toHex(address));
	}

	@Override
	public int readInt(long address) throws MemoryException {
		return chunkAt(address, 4).readInt(address);
	}

	/**
	 * @return the unsigned 32-bit word at the address
	 * @throws VelroNoException if no memory holds it
	 */
	public long readPointer(long address) {
		try {
			return readInt(address) & 0xffffffffL;
		} catch (MemoryException e) {
			throw new VelroNoException().memoryError(address, e.getMessage());
		}
	}
}
