package com.fenreren.tool.heap.dumper;

import java.io.File;

import velroNo.MemoryChunk;

/**
 * A chunk read from a hex file of the heap dumper's options.
 */
public class HexFileSource implements MemoryChunk.Source {

	private final String fileName;

	public HexFileSource(VelroNo dumper, String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getName() {
		return new File(fileName).getName();
	}
}
