/*
 * Stand-in for the device's network stack: mock of NetworkInterfaceNatives
 * over the JDK's network interfaces.
 */
package com.fenreren.support.net.natives;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.fenreren.errors.NetErrors;

import ej.sni.NativeIOException;
import ej.sni.SNI;

public class NetworkInterfaceNativesMock {

	private static List<NetworkInterface> interfaces() throws NativeIOException {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			interfaces.sort(Comparator.comparingInt(NetworkInterface::getIndex));
			return interfaces;
		} catch (SocketException e) {
			throw NetDescriptors.error(e);
		}
	}

	private static NetworkInterface byName(byte[] name, int length) throws NativeIOException {
		try {
			NetworkInterface netIf = NetworkInterface.getByName(new String(name, 0, length));
			if (netIf == null) {
				throw new NativeIOException(NetErrors.J_EINVAL, "No interface " + new String(name, 0, length));
			}
			return netIf;
		} catch (SocketException e) {
			throw NetDescriptors.error(e);
		}
	}

	private static int flag(boolean value) {
		return value ? 1 : 0;
	}

	public static int getVMInterface(int index, byte[] buffer, int length) throws NativeIOException {
		String name = interfaces().get(index).getName();
		SNI.toCString(name, buffer);
		return name.length();
	}

	public static int getVMInterfacesCount() throws NativeIOException {
		return interfaces().size();
	}

	public static int getVMInterfaceAddressesCount(int index, byte[] buffer, int length) throws NativeIOException {
		return byName(buffer, length).getInterfaceAddresses().size();
	}

	/**
	 * IPv4: tag 4, address, prefix, broadcast flag, broadcast (11 bytes); IPv6: tag 6, address,
	 * prefix (18 bytes).
	 */
	public static int getVMInterfaceAddress(int index, byte[] name, int nameLength, int addressIndex, byte[] address,
			int addressLength) throws NativeIOException {
		InterfaceAddress interfaceAddress = byName(name, nameLength).getInterfaceAddresses().get(addressIndex);
		byte[] bytes = interfaceAddress.getAddress().getAddress();
		boolean ipv4 = interfaceAddress.getAddress() instanceof Inet4Address;
		address[0] = (byte) (ipv4 ? 4 : 6);
		System.arraycopy(bytes, 0, address, 1, bytes.length);
		address[1 + bytes.length] = (byte) interfaceAddress.getNetworkPrefixLength();
		if (!ipv4) {
			return 18;
		}
		address[2 + bytes.length] = (byte) flag(interfaceAddress.getBroadcast() != null);
		if (interfaceAddress.getBroadcast() != null) {
			System.arraycopy(interfaceAddress.getBroadcast().getAddress(), 0, address, 3 + bytes.length, 4);
		}
		return 11;
	}

	public static int isLoopback(byte[] name, int length) throws NativeIOException {
		try {
			return flag(byName(name, length).isLoopback());
		} catch (SocketException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int isPointToPoint(byte[] name, int length) throws NativeIOException {
		try {
			return flag(byName(name, length).isPointToPoint());
		} catch (SocketException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int isUp(byte[] name, int length) throws NativeIOException {
		try {
			return flag(byName(name, length).isUp());
		} catch (SocketException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int supportsMulticast(byte[] name, int length) throws NativeIOException {
		try {
			return flag(byName(name, length).supportsMulticast());
		} catch (SocketException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int getHardwareAddress(byte[] name, int nameLength, byte[] address, int addressLength) throws NativeIOException {
		try {
			byte[] mac = byName(name, nameLength).getHardwareAddress();
			if (mac == null) {
				return 0;
			}
			System.arraycopy(mac, 0, address, 0, Math.min(mac.length, addressLength));
			return mac.length;
		} catch (SocketException e) {
			throw NetDescriptors.error(e);
		}
	}

	public static int getMTU(byte[] name, int length) throws NativeIOException {
		try {
			return byName(name, length).getMTU();
		} catch (SocketException e) {
			throw NetDescriptors.error(e);
		}
	}
}
