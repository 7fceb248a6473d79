package com.fenreren.support.net.natives;

import ej.sni.NativeIOException;

/**
 * Defines native calls for the management of sockets.<br>
 */
public class StreamSocketChannelNatives {

	static {
		ChannelNatives.initializeNativePart();
	}

	/**
	 * Reads data in a socket.<br>
	 * 
	 * @param descriptor
	 *            the socket underlying descriptor.
	 * @param buffer
	 *            The array to where the data is transferred.
	 * @param offset
	 *            The location where to start in the destination array.
	 * @param length
	 *            The number of bytes to transfer.
	 * @param timeout
	 *            Timeout value in ms.
	 * @return the number of bytes read.
	 * @throws NativeIOException
	 *             If an underlying network error occurs (random network exceptions are not excluded e.g indoor cable unplugged).
	 */
	native public static int read(int descriptor, byte[] buffer, int offset, int length, long timeout) throws NativeIOException;;

	/**
	 * Writes data to a socket.<br>
	 * 
	 * @param descriptor
	 *            the socket underlying descriptor.
	 * @param buffer
	 *            The array from which the data is transferred.
	 * @param offset
	 *            The location where to start in the source array.
	 * @param length
	 *            The number of bytes to transfer.
	 * @return the number of bytes written.
	 * @throws NativeIOException
	 *             If an underlying network error occurs (random network exceptions are not excluded e.g indoor cable unplugged).
	 */
	native public static int write(int descriptor, byte[] buffer, int offset, int length) throws NativeIOException;

	/**
	 * Accepts an incoming connection request on a server socket wiht a time out.
	 * 
	 * @param descriptor
	 *            descriptor of the server socket from which the connection is requested.
	 * @param timeout
	 *            time out in milliseconds before the connection is aborted.
	 * @return the descriptor for the accepted socket.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int accept(int descriptor, long timeout) throws NativeIOException;

	/**
	 * Returns the number of bytes that can be read from the specified
	 * <code>descriptor</code> without blocking.
	 * 
	 * @param descriptor
	 *            descriptor of the channel which available bytes are queried.
	 * @return number of bytes that can be read from the specified
	 *         <code>descriptor</code> without blocking.
	 * @throws NativeIOException
	 *             If an underlying network error occurs (random network
	 *             exceptions are not excluded e.g indoor cable unplugged).
	 */
	native public static int available(int descriptor) throws NativeIOException;

}
