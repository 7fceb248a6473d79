package com.fenreren.support.net.natives;

import java.net.UnknownHostException;

/**
 * Natives of the resolver {@link com.fenreren.support.net.dns.NativeDNSResolver}. A call that
 * returns -22 is still in progress: it is called again with <code>retry</code> true.
 */
public class NativeDNSNatives {

	static {
		ChannelNatives.initializeNativePart();
	}

	/**
	 * @param host the host name, at <code>offset</code> in the buffer, of <code>length</code> bytes
	 * @return the number of addresses of the host, or a negative error code
	 */
	native public static int getHostByNameCount(byte[] host, int offset, int length, boolean retry) throws UnknownHostException;

	/**
	 * Puts the address of the given index at the start of the buffer.
	 *
	 * @return the length of the address, or a negative error code
	 */
	native public static int getHostByNameAt(int index, byte[] host, int offset, int length, boolean retry) throws UnknownHostException;

	/**
	 * Puts the host name of the address, a NUL-terminated string, at the start of the buffer.
	 *
	 * @return the length of the name, or a negative error code
	 */
	native public static int getHostByAddr(byte[] address, int offset, int length, boolean retry) throws UnknownHostException;
}
