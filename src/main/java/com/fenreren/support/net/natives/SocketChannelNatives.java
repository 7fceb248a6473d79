package com.fenreren.support.net.natives;

import ej.sni.NativeIOException;

/**
 * Defines native calls for the management of sockets.<br>
 */
public class SocketChannelNatives {

	static {
		ChannelNatives.initializeNativePart();
	}

	/**
	 * Returns the local port bound to th given socket descriptor.
	 * 
	 * @param descriptor
	 *            the socket descriptor.
	 * @return the local port to which the socket is bound.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getLocalPort(int descriptor) throws NativeIOException;

	/**
	 * Returns the peer port to which the socket is connected.
	 * 
	 * @param descriptor
	 *            the socket descriptor.
	 * @return the peer port to which the socket is connected.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getPeerPort(int descriptor) throws NativeIOException;

	/**
	 * Gets the local address to which the socket is bound.
	 * 
	 * @param descriptor
	 *            underlying socket descriptor.
	 * @param address
	 *            buffer where the local address will be stored.
	 * @param length
	 *            the length of the address buffer.
	 * @return the length of the local address to which the socket is bound.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getLocalAddress(int descriptor, byte[] address, int length) throws NativeIOException;

	/**
	 * Gets the peer address to which the socket is connected.
	 * 
	 * @param descriptor
	 *            underlying socket descriptor.
	 * @param address
	 *            buffer where the peer address will be stored.
	 * @param length
	 *            the length of the address buffer.
	 * @return the length of the peer address to which the socket is connected.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getPeerAddress(int descriptor, byte[] address, int length) throws NativeIOException;

	/**
	 * Connects to the native host via the C protocol stack
	 * 
	 * @param descriptor
	 *            the socket underlying descriptor.
	 * @param address
	 *            The internet address of the host to connect to.
	 * @param port
	 *            The port to use to connect to remote host.
	 * @param length
	 *            Length of the address.
	 * @param timeout
	 *            Time out in milliseconds.
	 * @throws NativeIOException
	 *             If an underlying network error occurs (random network exceptions are not excluded e.g indoor cable unplugged).
	 */
	native public static void connect(int descriptor, byte[] address, int port, int length, long timeout) throws NativeIOException;

	/**
	 * Create a TCP or UDP socket.
	 * 
	 * @param stream
	 *            states if the created socket is a stream (SOCK_STREAM) or a
	 *            datagram (SOCK_DGRAM) socket.
	 * @return the descriptor for the socket that has been created.
	 * @throws NativeIOException
	 */
	native public static int socket(boolean stream) throws NativeIOException;;

	/**
	 * Create a TCP server socket.
	 * 
	 * @return the descriptor for the created server socket.
	 * @throws NativeIOException
	 */
	native public static int serverSocket() throws NativeIOException;

	/**
	 * Create a Multicast socket.
	 * 
	 * @return the descriptor for the created multicast socket.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int multicastSocket() throws NativeIOException;

}
