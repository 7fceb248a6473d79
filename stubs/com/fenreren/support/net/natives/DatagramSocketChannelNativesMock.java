/*
 * Stand-in for the device's network stack: mock of
 * DatagramSocketChannelNatives on the channels of NetDescriptors.
 */
package com.fenreren.support.net.natives;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import ej.sni.NativeIOException;

public class DatagramSocketChannelNativesMock {

	public static void send(int descriptor, byte[] buffer, int offset, int length, byte[] address, int addressLength, int port)
			throws NativeIOException {
		try {
			((DatagramChannel) NetDescriptors.get(descriptor)).send(ByteBuffer.wrap(buffer, offset, length),
					NetDescriptors.address(address, addressLength, port));
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	/**
	 * Puts the sender's address then its port (4 bytes, big-endian) in the address buffer.
	 *
	 * @return the length received in the high 32 bits, the length of the sender's address in the low ones
	 */
	public static long receive(int descriptor, byte[] buffer, int offset, int length, byte[] address, int addressLength,
			long timeout) throws NativeIOException {
		try {
			DatagramSocket socket = ((DatagramChannel) NetDescriptors.get(descriptor)).socket();
			socket.setSoTimeout(NetDescriptors.timeout(timeout));
			DatagramPacket packet = new DatagramPacket(buffer, offset, length);
			socket.receive(packet);
			int hostLength = NetDescriptors.copy((InetSocketAddress) packet.getSocketAddress(), address);
			ByteBuffer.wrap(address, hostLength, 4).putInt(packet.getPort());
			return ((long) packet.getLength() << 32) | hostLength;
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static void disconnect(int descriptor) throws NativeIOException {
		try {
			((DatagramChannel) NetDescriptors.get(descriptor)).disconnect();
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}
}
