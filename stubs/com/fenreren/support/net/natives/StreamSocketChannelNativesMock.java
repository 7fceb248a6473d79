/*
 * Stand-in for the device's network stack: mock of StreamSocketChannelNatives
 * on the channels of NetDescriptors.
 */
package com.fenreren.support.net.natives;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import ej.sni.NativeIOException;

public class StreamSocketChannelNativesMock {

	private static Socket socket(int descriptor) throws NativeIOException {
		return ((SocketChannel) NetDescriptors.get(descriptor)).socket();
	}

	public static int read(int descriptor, byte[] buffer, int offset, int length, long timeout) throws NativeIOException {
		try {
			Socket socket = socket(descriptor);
			socket.setSoTimeout(NetDescriptors.timeout(timeout));
			return socket.getInputStream().read(buffer, offset, length);
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int write(int descriptor, byte[] buffer, int offset, int length) throws NativeIOException {
		try {
			socket(descriptor).getOutputStream().write(buffer, offset, length);
			return length;
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int accept(int descriptor, long timeout) throws NativeIOException {
		try {
			ServerSocketChannel server = (ServerSocketChannel) NetDescriptors.get(descriptor);
			server.socket().setSoTimeout(NetDescriptors.timeout(timeout));
			return NetDescriptors.add(server.socket().accept().getChannel());
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int available(int descriptor) throws NativeIOException {
		try {
			return socket(descriptor).getInputStream().available();
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}
}
