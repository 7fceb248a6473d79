package com.fenreren.support.net;

import com.fenreren.support.net.natives.DNSNatives;
import com.fenreren.support.net.natives.NetworkAddressNatives;
import com.fenreren.support.net.util.NativeIOExceptionHandler;

import ej.sni.NativeIOException;
import ej.sni.SNI;

import java.net.UnknownHostException;

/**
 * This class is used to facilitate access to the IP layer.
 * It gives access to the native layer.
 */
public class NetworkAddress {

	/**
	 * Maximum size of the buffer that will be filled with the IP address.
	 * IP address values depend on the protocol and its version (IPv4 or IPv6).
	 * IPv4 addresses need four octets (4 bytes, 32 bits), while IPv6 addresses need 16 bytes (128 bits).
	 */
	private static final int IP_ADDR_MAX_SIZE = 16;

	/**
	 * Size of the buffer that will be filled with a host name.
	 */
	private static final int HOST_NAME_MAX_SIZE = 253;

	/**
	 * Gets the name of the local machine in the host name DNS domain.
	 * @return the local hostname
	 * @throws UnknownHostException if the hostname can't be retrieved
	 */
	public static String getLocalHostname() throws UnknownHostException {
		// The buffer length goes to the native call, so the name written back is bounded by 253
		// bytes; toJavaString reads it as a C string.
		byte[] localHostNameBuffer = new byte[HOST_NAME_MAX_SIZE];
		try {
			NetworkAddressNatives.getLocalHostnameNative(localHostNameBuffer, localHostNameBuffer.length);
		} catch (NativeIOException nioe) {
			throw NativeIOExceptionHandler.generateNativeUnknownHostException(nioe);
		}
		return SNI.toJavaString(localHostNameBuffer);
	}

	/**
	 * Checks if IPV4 is configured and if so returns the link-local address.
	 * Else, checks the availability of IPV6 and if so returns the link-local address.
	 * @return the address of INADDR_ANY
	 * @throws UnknownHostException if neither IPV6 nor IPV4 are configured.
	 */
	public static byte[] lookupInaddrAny() throws UnknownHostException {
		byte[] addrBuffer = new byte[IP_ADDR_MAX_SIZE];
		try {
			// The native call returns the address length it wrote; the copy trims the 16-byte
			// buffer to that size.
			int addrSize = NetworkAddressNatives.lookupInaddrAny(addrBuffer, addrBuffer.length);
			byte[] lookupInaddrAny = new byte[addrSize];
			System.arraycopy(addrBuffer, 0, lookupInaddrAny, 0, addrSize);
			return lookupInaddrAny;
		} catch (NativeIOException nioe) {
			throw NativeIOExceptionHandler.generateNativeUnknownHostException(nioe);
		}
	}

	/**
	 * Gets the IP address of the local host.
	 * @return the IP address of the local host.
	 * @throws UnknownHostException if neither IPV6 nor IPV4 are configured.
	 */
	public static byte[] loopbackAddress() throws UnknownHostException {
		byte[] addrBuffer = new byte[IP_ADDR_MAX_SIZE];
		try {
			int addrSize = NetworkAddressNatives.loopbackAddress(addrBuffer, addrBuffer.length);
			byte[] loopbackAddress = new byte[addrSize];
			System.arraycopy(addrBuffer, 0, loopbackAddress, 0, addrSize);
			return loopbackAddress;
		} catch (NativeIOException nioe) {
			throw NativeIOExceptionHandler.generateNativeUnknownHostException(nioe);
		}
	}

	/**
	 * Gets the IP address(es) of the specified host.
	 * @param hostname the name of the host
	 * @return the IP address(es) of the specified host.
	 * @throws UnknownHostException if host is unknown
	 */
	public static byte[][] getHostByName(String hostname) throws UnknownHostException {
		// Counts the name bytes without the NUL that toCString appends; a null hostname throws
		// NullPointerException here.
		int hostnameLength = hostname.getBytes().length;
		byte[] hostnameBuffer = SNI.toCString(hostname);
		byte[][] res;
		try {
			// The count is fetched first, then each address by index. A count of 0 gives an empty
			// array, not an exception.
			int nb = DNSNatives.getHostByNameCount(hostnameBuffer, hostnameLength);
			res = new byte[nb][];
			// One buffer is reused for every index; each address is copied out before the next
			// call overwrites it.
			byte[] addressBuffer = new byte[IP_ADDR_MAX_SIZE];
			// Filled from the last index down to 0, so res[k] holds native entry k.
			while (--nb >= 0) {
				int hostAddrLen = DNSNatives.getHostByNameAt(nb, hostnameBuffer, hostnameLength, addressBuffer, addressBuffer.length);
				res[nb] = new byte[hostAddrLen];
				System.arraycopy(addressBuffer, 0, res[nb], 0, hostAddrLen);
			}
		} catch(NativeIOException nioe) {
			throw NativeIOExceptionHandler.generateNativeUnknownHostException(nioe);
		}

		return res;
	}

	/**
	 * Gets the hostname of the specified IP address
	 * @param ip the address of the host
	 * @return the hostname of the specified ip.
	 * @throws UnknownHostException if no hostname was found for the given IP address.
	 */
	public static String getHostByAddr(byte[] ip) throws UnknownHostException {
		try {
			byte[] hostname = new byte[HOST_NAME_MAX_SIZE];
			DNSNatives.getHostByAddr(ip, ip.length, hostname, hostname.length);
			return SNI.toJavaString(hostname);
		} catch(NativeIOException nioe) {
			throw NativeIOExceptionHandler.generateNativeUnknownHostException(nioe);
		}
	}

}
