/*
 * Stand-in for the device's network stack: mock of
 * MulticastSocketChannelNatives on the channels of NetDescriptors.
 */
package com.fenreren.support.net.natives;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.StandardSocketOptions;
import java.nio.channels.DatagramChannel;
import java.nio.channels.MembershipKey;
import java.util.HashMap;
import java.util.Map;

import com.fenreren.errors.NetErrors;

import ej.sni.NativeIOException;

public class MulticastSocketChannelNativesMock {

	private static final Map<String, MembershipKey> MEMBERSHIPS = new HashMap<>();

	private static DatagramChannel channel(int descriptor) throws NativeIOException {
		return (DatagramChannel) NetDescriptors.get(descriptor);
	}

	public static int getTimeToLive(int descriptor) throws NativeIOException {
		try {
			return channel(descriptor).getOption(StandardSocketOptions.IP_MULTICAST_TTL);
		} catch (IOException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static void setTimeToLive(int descriptor, int timeToLive) throws NativeIOException {
		try {
			channel(descriptor).setOption(StandardSocketOptions.IP_MULTICAST_TTL, timeToLive);
		} catch (IOException | IllegalArgumentException e) {
			throw new NativeIOException(NetErrors.J_EINVAL, e.getMessage());
		}
	}

	/** Joins or leaves the group on the interface of the given address, or on the loopback interface. */
	public static synchronized void joinOrLeave(int descriptor, boolean join, byte[] address, int addressLength,
			byte[] interfaceAddress, int interfaceAddressLength) throws NativeIOException {
		try {
			InetAddress group = NetDescriptors.address(address, addressLength, 0).getAddress();
			NetworkInterface netIf = interfaceAddressLength == 0 ? NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress())
					: NetworkInterface.getByInetAddress(NetDescriptors.address(interfaceAddress, interfaceAddressLength, 0).getAddress());
			String key = descriptor + " " + group;
			if (join) {
				MEMBERSHIPS.put(key, channel(descriptor).join(group, netIf));
			} else if (MEMBERSHIPS.containsKey(key)) {
				MEMBERSHIPS.remove(key).drop();
			} else {
				throw new NativeIOException(NetErrors.J_EINVAL, "Not a member of " + group);
			}
		} catch (IOException e) {
			throw e instanceof NativeIOException ? (NativeIOException) e : NetDescriptors.error(e);
		}
	}
}
