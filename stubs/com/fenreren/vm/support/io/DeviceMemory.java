/*
 * Stand-in for the device's memory (a device that can't be had): one byte
 * array addressed from 0, where data is placed and read back through
 * MemoryInputStream, as the VM hands out streams over its memory.
 */
package com.fenreren.vm.support.io;

public class DeviceMemory {

	static final byte[] MEMORY = new byte[1 << 16];

	private static int NextAddress = 0;

	private DeviceMemory() {
	}

	/** Places the data in the memory and returns a stream over it. */
	public static synchronized MemoryInputStream load(byte[] data) {
		MemoryInputStream stream = new MemoryInputStream();
		System.arraycopy(data, 0, MEMORY, NextAddress, data.length);
		stream.startAddress = stream.currentPtr = stream.markPtr = NextAddress;
		NextAddress += data.length;
		stream.endAddress = NextAddress;
		return stream;
	}
}
