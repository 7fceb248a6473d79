/*
 * Builds Java-side records of the platform's network interfaces from native calls, and answers
 * per-interface flag, hardware-address and MTU queries by name. getVMInterfaces walks interface
 * indices from last to first. It reads each name into one shared buffer, then each address into
 * one reused record buffer whose returned length tells IPv4 from IPv6. The name-based queries pass
 * the name as a C string along with its byte length. Every NativeIOException goes through
 * handleNativeException, which turns it into a SocketException or, for an unimplemented native, a
 * RuntimeException.
 */
package com.fenreren.support.net;

import com.fenreren.errors.NetErrors;
import com.fenreren.support.net.natives.NetworkInterfaceNatives;
import com.fenreren.support.net.util.NativeIOExceptionHandler;

import ej.error.Message;
import ej.sni.NativeIOException;
import ej.sni.SNI;

import java.net.SocketException;

public final class NetworkInterfaceSupport {

	/**
	 * IPv4 record layout: tag byte, 4 address bytes, prefix byte, broadcast-present flag, then 4
	 * broadcast bytes, for 11 bytes in all.
	 */
	public static final int IPV4_ADDR_INFO_SIZE = 1 + 4 + 1 + 1 + 4;

	/**
	 * IPv6 record layout: tag byte, 16 address bytes, prefix byte, for 18 bytes and no broadcast.
	 */
	public static final int IPV6_ADDR_INFO_SIZE = 1 + 16 + 1;

	public static final int IPV4_ADDR_TAG = 4;

	public static final int IPV6_ADDR_TAG = 6;

	private static final int MAC_ADDR_SIZE = 6;

	private static final int INTERFACE_MAX_NAME_LENGTH = 128;

	public static VMNetworkInterfaceData[] getVMInterfaces() throws SocketException {
		try {
			final int nIfaces = NetworkInterfaceNatives.getVMInterfacesCount();
			VMNetworkInterfaceData[] res = new VMNetworkInterfaceData[nIfaces];
			final byte[] ifnameBuffer = new byte[INTERFACE_MAX_NAME_LENGTH];

			// Big enough for either IPv4 or IPv6 address
			final byte[] addrInfo = new byte[IPV6_ADDR_INFO_SIZE];

			int i = nIfaces;
			while (--i >= 0) {
				// A result of zero or less skips this index and leaves res[i] null, so the
				// returned array can hold null entries.
				int ifnameLen = NetworkInterfaceNatives.getVMInterface(i, ifnameBuffer, ifnameBuffer.length);
				if (ifnameLen <= 0) {
					continue;
				}
				String ifname = SNI.toJavaString(ifnameBuffer);
				// The length passed to the address natives is the byte length of the decoded name,
				// not the value the native returned.
				ifnameLen = ifname.getBytes().length;
				int count = NetworkInterfaceNatives.getVMInterfaceAddressesCount(i, ifnameBuffer, ifnameLen);

				byte[][] addresses = new byte[count][];
				short[] prefixes = new short[count];
				byte[][] broadcasts = new byte[count][];
				while (--count >= 0) {
					boolean addrMayHaveBroadcast;
					int addrTag;
					int addrSize;
					int size = NetworkInterfaceNatives.getVMInterfaceAddress(i, ifnameBuffer, ifnameLen, count, addrInfo,
							addrInfo.length);
					// The record size picks the family: 11 means IPv4 and 18 means IPv6. Any other
					// size, or a tag byte that does not match the family, fails as an unsupported
					// address family.
					if (size == IPV4_ADDR_INFO_SIZE) {
						addrMayHaveBroadcast = true;
						addrTag = IPV4_ADDR_TAG;
						addrSize = 4;
					} else if (size == IPV6_ADDR_INFO_SIZE) {
						addrMayHaveBroadcast = false;
						addrTag = IPV6_ADDR_TAG;
						addrSize = 16;
					} else {
						throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
					}

					if (addrInfo[0] == addrTag) {
						byte[] address = new byte[addrSize];
						System.arraycopy(addrInfo, 1, address, 0, addrSize);
						addresses[count] = address;
					} else {
						throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
					}

					// The prefix byte is read unsigned, at index 5 for IPv4 and 17 for IPv6, so a
					// stored 0xFF gives 255 rather than -1.
					prefixes[count] = (short) ((addrInfo[1 + addrSize] & 0xFF));

					byte[] broadcast;
					if (addrMayHaveBroadcast) {
						// For IPv4 the flag sits at index 6, and a non-zero flag copies the
						// broadcast from indices 7 to 10. A zero flag, like every IPv6 address,
						// yields a null broadcast.
						if (addrInfo[1 + addrSize + 1] != 0) {
							broadcast = new byte[addrSize];
							System.arraycopy(addrInfo, 1 + addrSize + 2, broadcast, 0, addrSize);
						} else {
							broadcast = null;
						}
					} else {
						broadcast = null;
					}
					broadcasts[count] = broadcast;
				}
				// The loop position i serves as the interface index in the record.
				res[i] = new VMNetworkInterfaceData(i, ifname, addresses, prefixes, broadcasts);
			}

			return res;

		} catch (NativeIOException e) {
			throw handleNativeException(e);
		}
	}

	public static boolean isUp(final String name) throws SocketException {
		// The length is the name's byte count in the default charset, which is sent along with the
		// C string.
		int nameLength = name.getBytes().length;
		byte[] nameBuffer = SNI.toCString(name);

		try {
			// The native returns 1 for true; any other value reads as false. The other flag
			// queries below follow the same rule.
			int ret = NetworkInterfaceNatives.isUp(nameBuffer, nameLength);
			if (ret == 1) {
				return true;
			} else {
				return false;
			}
		} catch (NativeIOException e) {
			throw handleNativeException(e);
		}
	}

	public static boolean isLoopback(final String name) throws SocketException {
		int nameLength = name.getBytes().length;
		byte[] nameBuffer = SNI.toCString(name);

		try {
			int ret = NetworkInterfaceNatives.isLoopback(nameBuffer, nameLength);
			if (ret == 1) {
				return true;
			} else {
				return false;
			}
		} catch (NativeIOException e) {
			throw handleNativeException(e);
		}
	}

	public static boolean isPointToPoint(final String name) throws SocketException {
		int nameLength = name.getBytes().length;
		byte[] nameBuffer = SNI.toCString(name);

		try {
			int ret = NetworkInterfaceNatives.isPointToPoint(nameBuffer, nameLength);
			if (ret == 1) {
				return true;
			} else {
				return false;
			}
		} catch (NativeIOException e) {
			throw handleNativeException(e);
		}
	}

	public static boolean supportsMulticast(final String name) throws SocketException {
		int nameLength = name.getBytes().length;
		byte[] nameBuffer = SNI.toCString(name);

		try {
			int ret = NetworkInterfaceNatives.supportsMulticast(nameBuffer, nameLength);
			if (ret == 1) {
				return true;
			} else {
				return false;
			}
		} catch (NativeIOException e) {
			throw handleNativeException(e);
		}
	}

	public static byte[] getHardwareAddress(final String name) throws SocketException {
		int nameLength = name.getBytes().length;
		byte[] nameBuffer = SNI.toCString(name);
		byte[] hwAddr = new byte[MAC_ADDR_SIZE];

		try {
			int ret = NetworkInterfaceNatives.getHardwareAddress(nameBuffer, nameLength, hwAddr, hwAddr.length);
			// A result of 0 means the interface has no hardware address, so null is returned. Only
			// exactly 6 bytes is accepted as a MAC.
			if (ret == 0) {
				return null;
			} else if (ret != 6) {
				throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_WRONG_MAC_ADDRESS_SIZE));
			}
			return hwAddr;
		}

		catch (NativeIOException e) {
			throw handleNativeException(e);
		}
	}

	public static int getMTU(final String name) throws SocketException {
		int nameLength = name.getBytes().length;
		byte[] nameBuffer = SNI.toCString(name);

		try {
			int ret = NetworkInterfaceNatives.getMTU(nameBuffer, nameLength);
			// The native value is returned unchanged, with no range check.
			return ret;
		} catch (NativeIOException e) {
			throw handleNativeException(e);
		}
	}

	private static SocketException handleNativeException(final NativeIOException cause) {
		final int errCode = cause.getErrorCode();

		// unsupported operation: reported as a runtime error
		if (errCode == NetErrors.J_NET_NATIVE_NOT_IMPLEMENTED) {
			throw new RuntimeException(Message.at(NetErrors.getInstance(), errCode));
		}
		// Every other error code becomes a SocketException that is returned for the caller to
		// throw.
		return NativeIOExceptionHandler.generateNativeSocketException(cause);
	}
}
