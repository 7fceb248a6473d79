package com.fenreren.support.net.natives;

import ej.sni.NativeIOException;

/**
 * Defines native calls for the management of the network interfaces.<br>
 */
public class NetworkInterfaceNatives {

	static {
		// Ensures the native layer is started before any interface is queried, since loading this
		// class runs this block. The methods here work by index on the VM side: first get the
		// interface or address count, then fetch each entry with an index from 0 to count - 1. The
		// yes/no queries (isLoopback, isPointToPoint, isUp, supportsMulticast) return an int, 1
		// for true and 0 for false, so callers must compare the result with 1 instead of using it
		// as a boolean. Byte buffers are paired with an explicit length, and the returned value is
		// the number of bytes actually written.
		ChannelNatives.initializeNativePart();
	}

	/**
	 * Gets the interface at the given index.
	 * 
	 * @param index
	 *            identifier of the interface on the VM side.
	 * @param buffer
	 *            buffer where the interface data will be put.
	 * @param length
	 *            length of the buffer.
	 * @return length of the data put in the buffer.
	 * @throws NativeIOException
	 */
	native public static int getVMInterface(int index, byte[] buffer, int length) throws NativeIOException;

	/**
	 * Gets the VM network interfaces count.
	 * 
	 * @return the number of network interfaces fetched from the VM side.
	 */
	native public static int getVMInterfacesCount() throws NativeIOException;

	/**
	 * Gets the count of addresses to which the specified interface is bound.
	 * 
	 * @param index
	 *            the index of the interface.
	 * @return the number of addresses from the bound interface.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getVMInterfaceAddressesCount(int index, byte[] buffer, int length) throws NativeIOException;

	/**
	 * Gets the address at a given index, for the specified interface.
	 * 
	 * @param index
	 *            the index of the interface.
	 * @param name
	 *            the name of the interface.
	 * @param nameLength
	 *            the length of the interface name.
	 * @param addressIndex
	 *            the index of the address in the address list of the given
	 *            interface.
	 * @param address
	 *            the buffer where the address will be stored.
	 * @param addressLength
	 *            the size (in bytes) of the address buffer.
	 * @return the length of the address bound to the corresponding interface.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getVMInterfaceAddress(int index, byte[] name, int nameLength, int addressIndex, byte[] address,
			int addressLength) throws NativeIOException;

	/**
	 * Returns <code>1</code> if the specified interface is a loop back
	 * interface, <code>0</code> else.
	 * 
	 * @param name
	 *            interface name for which the information is needed.
	 * @param length
	 *            the length of the interface name.
	 * @return <code>1</code> if the specified interface is a loop back
	 *         interface, <code>0</code> else.
	 */
	native public static int isLoopback(byte[] name, int length) throws NativeIOException;

	/**
	 * Returns <code>1</code> if the specified interface is a point to point
	 * interface, <code>0</code> else.
	 * 
	 * @param name
	 *            interface name for which the information is needed.
	 * @param length
	 *            the length of the interface name.
	 * @return <code>1</code> if the specified interface is a point to point
	 *         interface, <code>0</code> else.
	 */
	native public static int isPointToPoint(byte[] name, int length) throws NativeIOException;

	/**
	 * Returns <code>1</code> if the specified interface is up, <code>0</code>
	 * else.
	 * 
	 * @param name
	 *            interface name for which the information is needed.
	 * @param length
	 *            the length of the interface name.
	 * @return <code>1</code> if the specified interface is up, <code>0</code>
	 *         else.
	 */
	native public static int isUp(byte[] name, int length) throws NativeIOException;

	/**
	 * Returns <code>1</code> if the specified interface supports multicast,
	 * <code>0</code> else.
	 * 
	 * @param name
	 *            interface name for which the information is needed.
	 * @param length
	 *            the length of the interface name.
	 * @return <code>1</code> if the specified interface supports multicast,
	 *         <code>0</code> else.
	 */
	native public static int supportsMulticast(byte[] name, int length) throws NativeIOException;

	/**
	 * Returns the hardware address of the specified interface address.
	 * 
	 * @param name
	 *            interface name for which the information is needed.
	 * @param nameLength
	 *            the length of the interface name.
	 * @param address
	 *            the address for which the hardware address is required.
	 * @param addressLength
	 *            the length of the address.
	 * @return the length of the returned hardware address in bytes.
	 * @throws NativeIOException
	 *             if an error occurred when contacting the native layer.
	 */
	native public static int getHardwareAddress(byte[] name, int nameLength, byte[] address, int addressLength) throws NativeIOException;

	/**
	 * Gets the MTU of the interface given by its name.
	 * 
	 * @param name
	 *            interface name for which the information is needed.
	 * @param length
	 *            the length of the interface name.
	 * 
	 * @return the MTU for this interface.
	 * @throws NativeIOException
	 *             if an error occurred when contacting the native layer.
	 */
	native public static int getMTU(byte[] name, int length) throws NativeIOException;

}
