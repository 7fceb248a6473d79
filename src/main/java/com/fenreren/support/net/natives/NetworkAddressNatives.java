package com.fenreren.support.net.natives;

import ej.sni.NativeIOException;

/**
 * Defines native calls for the management of the network addresses.<br>
 */
public class NetworkAddressNatives {

	static {
		// Ensures the native layer is started before any address is built or looked up. When
		// ChannelNatives has already been initialized, this call does nothing.
		ChannelNatives.initializeNativePart();
	}

	/**
	 * Implements the "INADDR_ANY".
	 * 
	 * @param buffer
	 *            the buffer where the returned address will be stored.
	 * @param size
	 *            the size of the buffer in bytes.
	 * @return the number of bytes copied to the buffer.
	 * @throws NativeIOException
	 */
	native public static int lookupInaddrAny(byte buffer[], int size) throws NativeIOException;

	/**
	 * Invokes native C protocol stack implementation for getting local host
	 * name.<br>
	 * 
	 * @param buffer
	 *            the C protocol stack buffer.
	 * @param size
	 *            the size of the buffer.
	 * @return lenght of host name.
	 * @throws NativeIOException
	 */
	native public static int getLocalHostnameNative(byte[] buffer, int size) throws NativeIOException;

	/**
	 * Invokes native C protocol stack implementation for getting the loopback
	 * address.<br>
	 * 
	 * @param buffer
	 *            the C protocol stack buffer.
	 * @param size
	 *            the size of the buffer.
	 * @return lenght of the built loopback address.
	 * @throws NativeIOException
	 *             If an error occurs when building the loopback address.
	 */
	native public static int loopbackAddress(byte[] buffer, int size) throws NativeIOException;

}
