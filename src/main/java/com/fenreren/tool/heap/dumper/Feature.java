package com.fenreren.tool.heap.dumper;

/**
 * A feature found in the device memory, loaded once an image carries its signature.
 */
public abstract class Feature {

	/** The address that names the feature. */
	public final long address;
	private boolean loaded;

	protected Feature(long address) {
		this.address = address;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void markLoaded() {
		loaded = true;
	}

	/** @return the address where the feature's image lies */
	public abstract long getBaseAddress();

	/** @return the size of the feature's image */
	public abstract int getSize();
}
