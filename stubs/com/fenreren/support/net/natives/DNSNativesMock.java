/*
 * Stand-in for the device's network stack: mock of DNSNatives over the JDK's
 * resolver.
 */
package com.fenreren.support.net.natives;

import java.net.InetAddress;
import java.net.UnknownHostException;

import ej.sni.NativeIOException;
import ej.sni.SNI;

public class DNSNativesMock {

	static InetAddress[] lookup(byte[] hostname, int offset, int length) throws NativeIOException {
		try {
			return InetAddress.getAllByName(new String(hostname, offset, length));
		} catch (UnknownHostException e) {
			throw NetDescriptors.error(e);
		}
	}

	static int hostName(byte[] address, int length, byte[] hostname) throws NativeIOException {
		try {
			InetAddress inetAddress = InetAddress.getByAddress(java.util.Arrays.copyOf(address, length));
			String name = inetAddress.getHostName();
			if (name.equals(inetAddress.getHostAddress())) {
				throw new UnknownHostException("No name for " + name);
			}
			SNI.toCString(name, hostname);
			return name.length();
		} catch (UnknownHostException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int getHostByAddr(byte[] address, int length, byte[] hostname, int hostnameLength) throws NativeIOException {
		return hostName(address, length, hostname);
	}

	public static int getHostByNameCount(byte[] hostname, int hostnameLength) throws NativeIOException {
		return lookup(hostname, 0, hostnameLength).length;
	}

	public static int getHostByNameAt(int index, byte[] hostname, int hostnameLength, byte[] address, int addressLength)
			throws NativeIOException {
		byte[] bytes = lookup(hostname, 0, hostnameLength)[index].getAddress();
		System.arraycopy(bytes, 0, address, 0, bytes.length);
		return bytes.length;
	}
}
