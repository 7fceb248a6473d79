/*
 * Stand-in for the simulator's mock of MemoryInputStream's natives (a device
 * mock): reads the stand-in device memory.
 */
package com.fenreren.vm.support.io;

public class MemoryInputStreamMock {

	private MemoryInputStreamMock() {
	}

	public static int read(MemoryInputStream stream) {
		return stream.currentPtr < stream.endAddress ? DeviceMemory.MEMORY[stream.currentPtr++] & 0xFF : -1;
	}

	public static int readArray(MemoryInputStream stream, byte[] b, int off, int len) {
		int count = Math.min(len, stream.endAddress - stream.currentPtr);
		if (count <= 0) {
			return len == 0 ? 0 : -1;
		}
		System.arraycopy(DeviceMemory.MEMORY, stream.currentPtr, b, off, count);
		stream.currentPtr += count;
		return count;
	}
}
