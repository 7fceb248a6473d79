/*
 * Stand-in for the device's network stack: mock of NetworkAddressNatives over
 * the JDK's addresses.
 */
package com.fenreren.support.net.natives;

import java.net.InetAddress;
import java.net.UnknownHostException;

import ej.sni.NativeIOException;
import ej.sni.SNI;

public class NetworkAddressNativesMock {

	public static int lookupInaddrAny(byte[] buffer, int size) {
		java.util.Arrays.fill(buffer, 0, 4, (byte) 0);
		return 4;
	}

	public static int getLocalHostnameNative(byte[] buffer, int size) throws NativeIOException {
		try {
			String name = InetAddress.getLocalHost().getHostName();
			SNI.toCString(name, buffer);
			return name.length();
		} catch (UnknownHostException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int loopbackAddress(byte[] buffer, int size) {
		byte[] loopback = InetAddress.getLoopbackAddress().getAddress();
		System.arraycopy(loopback, 0, buffer, 0, loopback.length);
		return loopback.length;
	}
}
