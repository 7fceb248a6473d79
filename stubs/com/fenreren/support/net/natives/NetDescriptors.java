/*
 * Stand-in for the device's network stack (a device that can't be had): the
 * table of descriptors of the natives' mocks, each a java.nio channel of the
 * JDK, and the mapping of the JDK's errors to the device's error codes.
 */
package com.fenreren.support.net.natives;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.Channel;
import java.nio.channels.ClosedChannelException;
import java.util.HashMap;
import java.util.Map;

import com.fenreren.errors.NetErrors;

import ej.bon.Util;
import ej.sni.NativeIOException;

public class NetDescriptors {

	private static final Map<Integer, Channel> CHANNELS = new HashMap<>();
	private static int NextDescriptor = 1;

	private NetDescriptors() {
	}

	public static synchronized int add(Channel channel) {
		CHANNELS.put(NextDescriptor, channel);
		return NextDescriptor++;
	}

	public static synchronized Channel get(int descriptor) throws NativeIOException {
		Channel channel = CHANNELS.get(descriptor);
		if (channel == null) {
			throw new NativeIOException(NetErrors.J_EBADF, "Bad descriptor " + descriptor);
		}
		return channel;
	}

	public static synchronized Channel remove(int descriptor) throws NativeIOException {
		Channel channel = get(descriptor);
		CHANNELS.remove(descriptor);
		return channel;
	}

	/** @return the milliseconds left until the absolute platform time, 0 for none */
	public static int timeout(long absoluteTimeout) throws NativeIOException {
		if (absoluteTimeout == 0) {
			return 0;
		}
		long left = absoluteTimeout - Util.platformTimeMillis();
		if (left <= 0) {
			throw new NativeIOException(NetErrors.J_ETIMEDOUT, "timed out");
		}
		return (int) Math.min(Integer.MAX_VALUE, left);
	}

	public static InetSocketAddress address(byte[] address, int length, int port) throws NativeIOException {
		try {
			return new InetSocketAddress(InetAddress.getByAddress(java.util.Arrays.copyOf(address, length)), port);
		} catch (UnknownHostException e) {
			throw new NativeIOException(NetErrors.J_EAFNOSUPPORT, e.getMessage());
		}
	}

	/** @return the length of the address copied into the buffer, 0 for none */
	public static int copy(InetSocketAddress address, byte[] buffer) {
		if (address == null) {
			return 0;
		}
		byte[] bytes = address.getAddress().getAddress();
		System.arraycopy(bytes, 0, buffer, 0, bytes.length);
		return bytes.length;
	}

	/** @return the device's error for an error of the JDK */
	public static NativeIOException error(IOException e) {
		String message = String.valueOf(e.getMessage());
		int code;
		if (e instanceof SocketTimeoutException) {
			code = NetErrors.J_ETIMEDOUT;
		} else if (e instanceof ConnectException || e instanceof PortUnreachableException) {
			code = NetErrors.J_ECONNREFUSED;
		} else if (e instanceof BindException) {
			// the device names no "cannot assign requested address": an invalid argument
			code = message.contains("assign") ? NetErrors.J_EINVAL
					: message.contains("ermission") ? NetErrors.J_EACCES : NetErrors.J_EADDRINUSE;
		} else if (e instanceof NoRouteToHostException) {
			code = NetErrors.J_EHOSTUNREACH;
		} else if (e instanceof UnknownHostException) {
			code = NetErrors.J_EHOSTUNKNOWN;
		} else if (e instanceof ClosedChannelException) {
			code = NetErrors.J_EBADF;
		} else if (message.contains("reset")) {
			code = NetErrors.J_ECONNRESET;
		} else if (message.contains("Broken pipe")) {
			code = NetErrors.J_EPIPE;
		} else if (message.contains("too long")) {
			code = NetErrors.J_EMSGSIZE;
		} else if (message.contains("closed")) {
			code = NetErrors.J_SOCKET_CLOSED;
		} else {
			code = NetErrors.J_EUNKNOWN;
		}
		return new NativeIOException(code, e.getMessage(), e);
	}
}
