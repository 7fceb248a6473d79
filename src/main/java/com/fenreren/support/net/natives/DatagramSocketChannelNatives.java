package com.fenreren.support.net.natives;

import ej.sni.NativeIOException;

/**
 * Defines native calls for the management of datagram sockets.<br>
 */
public class DatagramSocketChannelNatives {

	static {
		ChannelNatives.initializeNativePart();
	}

	/**
	 * Invokes native C protocol stack implementation for sending data on a
	 * datagram socket.<br>
	 * 
	 * @param descriptor
	 *            the socket underlying descriptor.
	 * @param buffer
	 *            The array from which the data is transferred.
	 * @param offset
	 *            The location where to start in the source array.
	 * @param length
	 *            The number of bytes to transfer.
	 * @param address
	 *            address to send to.
	 * @param addressLength
	 *            length of the address.
	 * @param port
	 *            port to send to.
	 * @throws NativeIOException
	 */
	native public static void send(int descriptor, byte[] buffer, int offset, int length, byte[] address, int addressLength, int port)
			throws NativeIOException;

	/**
	 * Invokes native C protocol stack implementation for receiving data on a
	 * datagram socket.<br>
	 * 
	 * @param descriptor
	 *            the socket underlying descriptor.
	 * @param buffer
	 *            The array to where the data is transferred.
	 * @param offset
	 *            The location where to start in the destination array.
	 * @param length
	 *            The number of bytes to transfer.
	 * @return set bit 0-31 to local port and bit 32-64 to Peer port.
	 * @throws NativeIOException
	 */
	native public static long receive(int descriptor, byte[] buffer, int offset, int length, byte[] address, int addressLength, long timeout)
			throws NativeIOException;

	/**
	 * Disconnects a connected DatagramSocket.
	 * 
	 * @param descriptor
	 *            descriptor of the socket whose disconnection is requested.
	 * @throws NativeIOException
	 * @see java.net.DatagramSocket#disconnect()
	 */
	native public static void disconnect(int descriptor) throws NativeIOException;

}
