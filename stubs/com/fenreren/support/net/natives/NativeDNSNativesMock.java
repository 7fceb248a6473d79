/*
 * Stand-in for the device's network stack: mock of NativeDNSNatives over the
 * JDK's resolver; each request completes at once, and an unknown host answers
 * a negative code.
 */
package com.fenreren.support.net.natives;

import ej.sni.NativeIOException;

public class NativeDNSNativesMock {

	public static int getHostByNameCount(byte[] host, int offset, int length, boolean retry) {
		try {
			return DNSNativesMock.lookup(host, offset, length).length;
		} catch (NativeIOException e) {
			return e.getErrorCode();
		}
	}

	public static int getHostByNameAt(int index, byte[] host, int offset, int length, boolean retry) {
		try {
			byte[] address = DNSNativesMock.lookup(host, offset, length)[index].getAddress();
			System.arraycopy(address, 0, host, 0, address.length);
			return address.length;
		} catch (NativeIOException e) {
			return e.getErrorCode();
		}
	}

	public static int getHostByAddr(byte[] address, int offset, int length, boolean retry) {
		try {
			return DNSNativesMock.hostName(java.util.Arrays.copyOfRange(address, offset, offset + length), length, address);
		} catch (NativeIOException e) {
			return e.getErrorCode();
		}
	}
}
