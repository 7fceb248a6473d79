package com.fenreren.tool.heap.dumper;

/**
 * A feature installed on the device, whose image lies in [romStart, romEnd[.
 */
public class InstalledFeature extends Feature {

	private final long romEnd;

	public InstalledFeature(long romStart, long romEnd, long ramStart, long ramEnd, long heapPointer) {
		super(romStart);
		this.romEnd = romEnd;
	}

	@Override
	public long getBaseAddress() {
		return address;
	}

	@Override
	public int getSize() {
		return (int) (romEnd - address);
	}
}
