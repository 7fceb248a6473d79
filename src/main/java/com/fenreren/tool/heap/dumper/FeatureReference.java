package com.fenreren.tool.heap.dumper;

import velroNo.Memory;
import velroNo.MemoryChunk;

/**
 * A feature of the dynamic feature table known by the address of its image alone: its image runs
 * from that address to the end of the memory chunk that holds it.
 */
public class FeatureReference extends Feature {

	private final Memory memory;

	public FeatureReference(long address, Memory memory) {
		super(address);
		this.memory = memory;
	}

	@Override
	public long getBaseAddress() {
		return address;
	}

	@Override
	public int getSize() {
		for (MemoryChunk chunk : memory.getChunks()) {
			if (chunk.getStart() <= address && address < chunk.getEnd()) {
				return (int) (chunk.getEnd() - address);
			}
		}
		return 0;
	}
}
