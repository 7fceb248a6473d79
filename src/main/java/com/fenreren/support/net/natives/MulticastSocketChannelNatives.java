package com.fenreren.support.net.natives;

import ej.sni.NativeIOException;

/**
 * Defines native calls for the management of multicast sockets.<br>
 */
public class MulticastSocketChannelNatives {

	static {
		ChannelNatives.initializeNativePart();
	}

	/**
	 * Gets the multicast packets time to live.
	 * 
	 * @param descriptor
	 *            descriptor of the multicast socket for which the time to live
	 *            is requested.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getTimeToLive(int descriptor) throws NativeIOException;

	/**
	 * Sets the multicast packets time to live.
	 * 
	 * @param descriptor
	 *            descriptor of the multicast socket for which the time to live
	 *            is tobe set.
	 * @param timeToLive
	 *            the time to live to be set for the multicast socket.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static void setTimeToLive(int descriptor, int timeToLive) throws NativeIOException;

	/**
	 * Joins or leaves a multicast address.
	 * 
	 * @param descriptor
	 *            descriptor of the multicast socket.
	 * @param join
	 *            <code>true</code> if the group is being joined,
	 *            <code>false</code> else.
	 * @param address
	 *            the multicast address to connect or disconnect to.
	 * @param addressLength
	 *            the actual size (in bytes) of the address.
	 * @param interfaceAddress
	 *            the address of the interface to set for the group
	 *            modification.
	 * @param interfaceAddressLength
	 *            the actual size (in bytes) of the interface address.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static void joinOrLeave(int descriptor, boolean join, byte[] address, int addressLength,
			byte[] interfaceAddress, int interfaceAddressLength) throws NativeIOException;;

}
