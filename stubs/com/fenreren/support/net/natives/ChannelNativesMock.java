/*
 * Stand-in for the device's network stack: mock of ChannelNatives on the
 * channels of NetDescriptors.
 */
package com.fenreren.support.net.natives;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketOption;
import java.net.StandardSocketOptions;
import java.nio.channels.NetworkChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Comparator;
import java.util.Map;

import com.fenreren.errors.NetErrors;

import ej.sni.NativeIOException;

public class ChannelNativesMock {

	/** The options by the ids of java.net.SocketOptions. */
	private static final Map<Integer, SocketOption<?>> OPTIONS = Map.of(1, StandardSocketOptions.TCP_NODELAY, 3,
			StandardSocketOptions.IP_TOS, 4, StandardSocketOptions.SO_REUSEADDR, 8, StandardSocketOptions.SO_KEEPALIVE,
			18, StandardSocketOptions.IP_MULTICAST_LOOP, 32, StandardSocketOptions.SO_BROADCAST, 128,
			StandardSocketOptions.SO_LINGER, 4097, StandardSocketOptions.SO_SNDBUF, 4098, StandardSocketOptions.SO_RCVBUF);

	/** IP_MULTICAST_LOOP of java.net.SocketOptions: true disables the loopback. */
	private static final int LOOP_DISABLED = 18;

	private static SocketOption<?> option(int name) throws NativeIOException {
		SocketOption<?> option = OPTIONS.get(name);
		if (option == null) {
			throw new NativeIOException(NetErrors.J_ENOPROTOOPT, "Option " + name);
		}
		return option;
	}

	public static void initialize() {
		// the JDK's network stack is ready
	}

	@SuppressWarnings("unchecked")
	public static int getOption(int descriptor, int name) throws NativeIOException {
		try {
			Object value = ((NetworkChannel) NetDescriptors.get(descriptor)).getOption(option(name));
			return value instanceof Boolean ? ((Boolean) value ^ name == LOOP_DISABLED ? 1 : 0) : (Integer) value;
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static void setOption(int descriptor, int name, int value) throws NativeIOException {
		SocketOption<Object> option = (SocketOption<Object>) option(name);
		try {
			((NetworkChannel) NetDescriptors.get(descriptor)).setOption(option,
					(Object) option.type() == Boolean.class ? (Object) (value != 0 ^ name == LOOP_DISABLED) : (Object) value);
		} catch (IOException | UnsupportedOperationException e) {
			throw new NativeIOException(NetErrors.J_ENOPROTOOPT, e.getMessage());
		}
	}

	/** The address-valued options IP_MULTICAST_IF and IP_MULTICAST_IF2: the address of the multicast interface. */
	public static int getOption(int descriptor, int name, byte[] value, int length) throws NativeIOException {
		try {
			NetworkInterface netIf = ((NetworkChannel) NetDescriptors.get(descriptor)).getOption(multicastInterface(name));
			InetAddress address = netIf == null ? null
					: netIf.inetAddresses().min(Comparator.comparing(Inet6Address.class::isInstance)).orElse(null);
			byte[] bytes = address == null ? new byte[4] : address.getAddress();
			System.arraycopy(bytes, 0, value, 0, bytes.length);
			return bytes.length;
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static void setOption(int descriptor, int name, byte[] value, int length) throws NativeIOException {
		try {
			NetworkInterface netIf = NetworkInterface.getByInetAddress(NetDescriptors.address(value, length, 0).getAddress());
			if (netIf == null) {
				throw new NativeIOException(NetErrors.J_EINVAL, "No interface of that address");
			}
			((NetworkChannel) NetDescriptors.get(descriptor)).setOption(multicastInterface(name), netIf);
		} catch (IOException | UnsupportedOperationException e) {
			throw e instanceof NativeIOException ? (NativeIOException) e : new NativeIOException(NetErrors.J_ENOPROTOOPT, e.getMessage());
		}
	}

	private static SocketOption<NetworkInterface> multicastInterface(int name) throws NativeIOException {
		if (name != 16 && name != 31) {
			throw new NativeIOException(NetErrors.J_ENOPROTOOPT, "Option " + name);
		}
		return StandardSocketOptions.IP_MULTICAST_IF;
	}

	public static void bind(int descriptor, byte[] address, int port, int length) throws NativeIOException {
		try {
			NetworkChannel channel = (NetworkChannel) NetDescriptors.get(descriptor);
			if (channel instanceof ServerSocketChannel) {
				((ServerSocketChannel) channel).bind(NetDescriptors.address(address, length, port), 50);
			} else {
				channel.bind(NetDescriptors.address(address, length, port));
			}
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static void closeNative(int descriptor) throws NativeIOException {
		try {
			NetDescriptors.remove(descriptor).close();
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static void shutdown(int descriptor) throws NativeIOException {
		try {
			Object channel = NetDescriptors.get(descriptor);
			if (channel instanceof SocketChannel && ((SocketChannel) channel).isConnected()) {
				((SocketChannel) channel).shutdownOutput();
			}
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static void listen(int descriptor, int backlog) throws NativeIOException {
		// the server channel listens from its bind
		NetDescriptors.get(descriptor);
	}
}
