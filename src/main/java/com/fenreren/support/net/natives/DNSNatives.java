package com.fenreren.support.net.natives;

import ej.sni.NativeIOException;

/**
 * Defines native calls for the management of DNS.<br>
 */
public class DNSNatives {

	static {
		// Loading this class runs this block, so the native layer is started before any DNS lookup
		// reaches the C side. Once ChannelNatives has set its flag, later calls from other classes
		// do nothing, so the order in which the native classes load does not matter.
		ChannelNatives.initializeNativePart();
	}

	/**
	 * Return host by address. <br>
	 * 
	 * @param address
	 *            the address to resolve.
	 * @param length
	 *            the length of the address in bytes.
	 * @param hostname
	 *            where the resolved hostname will be stored.
	 * @param hostnameLength
	 *            the length of the resolved hostname.
	 * @return the length of the retreived hostname.
	 * @throws NativeIOException
	 */
	native public static int getHostByAddr(byte[] address, int length, byte[] hostname, int hostnameLength)
			throws NativeIOException;

	/**
	 * Gets the number of addresses associated with a hostname.
	 * 
	 * @param hostname
	 *            hostname for which address should be found.
	 * @param hostnameLength
	 *            lengthof the hostname.
	 * @return the number of addresses associated with the specified hostname.
	 * @throws NativeIOException
	 */
	native public static int getHostByNameCount(byte[] hostname, int hostnameLength) throws NativeIOException;

	/**
	 * Gets the address at a given index associated with a specified hostname.
	 * 
	 * @param index
	 *            the index of the address (starting from 0).
	 * @param hostname
	 *            the hostname for which the address(es) have been requested.
	 * @param hostnameLength
	 *            the length of the hostname.
	 * @param address
	 *            buffer in which the address will be stored.
	 * @param addressLength
	 *            the length of the buffer used to store the address value.
	 */
	native public static int getHostByNameAt(int index, byte[] hostname, int hostnameLength, byte[] address,
			int addressLength) throws NativeIOException;;

}
