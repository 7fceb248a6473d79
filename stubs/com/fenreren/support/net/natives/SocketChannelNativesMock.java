/*
 * Stand-in for the device's network stack: mock of SocketChannelNatives on the
 * channels of NetDescriptors.
 */
package com.fenreren.support.net.natives;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.nio.channels.DatagramChannel;
import java.nio.channels.NetworkChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import ej.sni.NativeIOException;

public class SocketChannelNativesMock {

	private static InetSocketAddress local(int descriptor) throws NativeIOException {
		try {
			return (InetSocketAddress) ((NetworkChannel) NetDescriptors.get(descriptor)).getLocalAddress();
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	private static InetSocketAddress peer(int descriptor) throws NativeIOException {
		try {
			Object channel = NetDescriptors.get(descriptor);
			return (InetSocketAddress) (channel instanceof SocketChannel ? ((SocketChannel) channel).getRemoteAddress()
					: channel instanceof DatagramChannel ? ((DatagramChannel) channel).getRemoteAddress() : null);
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int getLocalPort(int descriptor) throws NativeIOException {
		InetSocketAddress local = local(descriptor);
		return local == null ? 0 : local.getPort();
	}

	public static int getPeerPort(int descriptor) throws NativeIOException {
		InetSocketAddress peer = peer(descriptor);
		return peer == null ? 0 : peer.getPort();
	}

	public static int getLocalAddress(int descriptor, byte[] address, int length) throws NativeIOException {
		return NetDescriptors.copy(local(descriptor), address);
	}

	public static int getPeerAddress(int descriptor, byte[] address, int length) throws NativeIOException {
		return NetDescriptors.copy(peer(descriptor), address);
	}

	public static void connect(int descriptor, byte[] address, int port, int length, long timeout) throws NativeIOException {
		try {
			Object channel = NetDescriptors.get(descriptor);
			if (channel instanceof DatagramChannel) {
				((DatagramChannel) channel).connect(NetDescriptors.address(address, length, port));
			} else {
				((SocketChannel) channel).socket().connect(NetDescriptors.address(address, length, port),
						NetDescriptors.timeout(timeout));
			}
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int socket(boolean stream) throws NativeIOException {
		try {
			return NetDescriptors.add(stream ? SocketChannel.open() : DatagramChannel.open());
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int serverSocket() throws NativeIOException {
		try {
			return NetDescriptors.add(ServerSocketChannel.open());
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int multicastSocket() throws NativeIOException {
		try {
			return NetDescriptors.add(DatagramChannel.open().setOption(StandardSocketOptions.SO_REUSEADDR, true));
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}
}
