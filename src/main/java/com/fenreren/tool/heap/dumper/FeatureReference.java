package com.fenreren.tool.heap.dumper;

/**
 * A feature of the dynamic feature table known by the address of its image alone.
 */
public class FeatureReference extends Feature {

	public FeatureReference(long address) {
		super(address);
	}

	@Override
	public long getBaseAddress() {
		return address;
	}

	@Override
	public int getSize() {
		return 0;
	}
}
