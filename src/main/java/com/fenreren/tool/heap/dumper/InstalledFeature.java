package com.fenreren.tool.heap.dumper;

/**
 * A feature installed on the device: its code in [romStart, romEnd[, its data in [ramStart,
 * ramEnd[ and its heap pointer.
 */
public class InstalledFeature extends Feature {

	private final long romEnd;
	final long ramStart;
	final long ramEnd;
	final long heapPointer;

	public InstalledFeature(long romStart, long romEnd, long ramStart, long ramEnd, long heapPointer) {
		super(romStart);
		this.romEnd = romEnd;
		this.ramStart = ramStart;
		this.ramEnd = ramEnd;
		this.heapPointer = heapPointer;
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
