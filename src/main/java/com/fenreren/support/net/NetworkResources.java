package com.fenreren.support.net;

import ej.sni.PoolOfImmortalByteBuffers;

/**
 * The immortal buffers of the network I/O operations, sized by the launch options of the network
 * page.
 */
public class NetworkResources {

	private static final String NET_RESOURCES_PREFIX = "com.fenreren.net.embedded.";

	private static final int DEFAULT_MAX_IO_OPERATION_ACCESS = 4;
	private static final int DEFAULT_MAX_IO_BUFFER_SIZE = 256;

	public static final PoolOfImmortalByteBuffers IO_BUFFERS = new PoolOfImmortalByteBuffers(
			Integer.getInteger(NET_RESOURCES_PREFIX + "io.max.rw", DEFAULT_MAX_IO_OPERATION_ACCESS),
			Integer.getInteger(NET_RESOURCES_PREFIX + "io.rw.buffer.size", DEFAULT_MAX_IO_BUFFER_SIZE));

	private NetworkResources() {
	}

	public static byte[] reserveIOResource() {
		return (byte[]) IO_BUFFERS.reserve();
	}

	public static void releaseIOResource(byte[] resource) {
		IO_BUFFERS.release(resource);
	}
}
