package com.fenreren.support.net;

import com.fenreren.errors.NetErrors;
import com.fenreren.support.net.natives.DatagramSocketChannelNatives;
import com.fenreren.support.net.natives.MulticastSocketChannelNatives;
import com.fenreren.support.net.util.IntRef;
import com.fenreren.support.net.util.NativeIOExceptionHandler;
import com.fenreren.support.net.util.NetTracing;

import ej.bon.ByteArray;
import ej.bon.Constants;
import ej.bon.Util;
import ej.error.Message;
import ej.sni.NativeIOException;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.PortUnreachableException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Represents a UDP socket channel.
 */
public class DatagramSocketChannel extends SocketChannel {

	/**
	 * The host data is composed of:
	 * <ul>
	 * <li>
	 * The ip address bytes in network order. 4 bytes is IPV4, 16 bytes if IPV6
	 * <li>The port as an integer (4 bytes).
	 * </ul>
	 */
	private static final int HOST_DATA_SIZE = 20;

	/**
	 * Creates an uninitialized datagram socket channel.
	 * @throws IOException if an I/O error occurs
	 */
	public DatagramSocketChannel() throws IOException {
		super();
	}

	/**
	 * Initializes the socket.
	 * @param isMulticast if set to true, the socket will be a multicast socket
	 * @throws IOException if an I/O error occurs during the creation of the socket
	 */
	public void initDatagramSocket(boolean isMulticast) throws IOException {
		// Multicast sockets are created through initMulticastSocket; any other datagram socket
		// through initSocket(false).
		if (isMulticast)
			this.initMulticastSocket();
		else
			this.initSocket(false);
	}

	@Override
	public boolean isStream() {
		return false;
	}

	/**
	 * Sends a socket data to the specified host and port
	 * @param data  the data to send
	 * @param offset the offset in the data array
	 * @param length the number of bytes to write in the socket
	 * @param dst  the host to send the data to
	 * @throws IOException if an I/O error occurs
	 */
	public void send(byte[] data, int offset, int length, InetSocketAddress dst) throws IOException {
		InetAddress addr = dst.getAddress();

		// An unresolved destination has no address; it is refused here before any native call.
		if (addr == null) {
			throw new NullPointerException();
		}

		byte[] hostAddr = addr.getAddress();
		int dstAddrLength = addr.getAddress().length;
		// Only 4-byte (IPv4) and 16-byte (IPv6) addresses can be sent to.
		if (dstAddrLength != 4 && dstAddrLength != 16) {
			throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
		}
		// Outside the try: an invalid or closed channel fails with J_EBADF as a plain IOException.
		int fd = this.nfd.getNativeFD();
		int dstPort = dst.getPort();
		try {
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEvent(10, fd, offset, length, dstPort);
			DatagramSocketChannelNatives.send(fd, data, offset, length, hostAddr, hostAddr.length, dstPort);
		} catch (NativeIOException e) {
			// A refused destination becomes PortUnreachableException; see handleNativeIOException.
			throw handleNativeIOException(e);
		} finally {
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEventEnd(10);
		}
	}

	/**
	 * Receives data from the channel. updates <code>readLength</code> value with
	 * the amount of bytes received.
	 * When no data are available and when timeout <= 0 this call be blocking.
	 *
	 * @param data the data buffer
	 * @param offset the offset in the data array
	 * @param length the length of data buffer
	 * @param readLength Updated with the number of received bytes
	 * @param timeout > 0 is a relative timeout
	 * @return null if nothing was received and source address otherwise
	 * @throws IOException if an IO error occurs
	 */
	public SocketAddress receive(byte[] data, int offset, int length, IntRef readLength, int timeout) throws IOException {
		long ret;
		final byte[] hostPort = new byte[HOST_DATA_SIZE];
		try {
			int fd = this.nfd.getNativeFD();
			int hostlen = 0;
			int receiveLength = 0;
			long absoluteTimeout = 0L;
			// The native layer takes an absolute deadline: timeout 500 at platform time 10000
			// gives 10500. Zero or negative passes 0, the blocking case.
			if (timeout > 0) {
				absoluteTimeout = Util.platformTimeMillis() + timeout;
			}
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEvent(9, fd);
			ret = DatagramSocketChannelNatives.receive(fd, data, offset, length, hostPort, hostPort.length, absoluteTimeout);
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEventEnd(9, (int) ret);
			// low 32 bits: host address length, high 32 bits: received length
			hostlen = (int) (ret & 0xffffffffl);
			// For example ret = (100L << 32) | 4 means 100 bytes received from an IPv4 sender.
			receiveLength = (int) ((ret >> 32) & 0xffffffffl);
			// Set before the sender is checked, so the caller gets the byte count even when null
			// is returned or the address length is rejected.
			readLength.setValue(receiveLength);
			if (hostlen <= 0) {
				return null;
			}
			final byte[] addr = new byte[hostlen];
			final int addrLength = addr.length;
			System.arraycopy(hostPort, 0, addr, 0, addrLength);
			// The port follows the address bytes: at offset 4 for IPv4, 16 for IPv6. 16 + 4 = 20
			// is why hostPort is HOST_DATA_SIZE long.
			final int port = ByteArray.readInt(hostPort, addrLength);
			InetAddress inetAddress = null;
			if (hostlen == 4)
				inetAddress = Inet4Address.getByAddress(addr);
			else if (hostlen == 16)
				inetAddress = Inet6Address.getByAddress(addr);
			else
				throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));

			return new InetSocketAddress(inetAddress, port);
		} catch (NativeIOException e) {
			throw handleNativeIOException(e);
		}
	}

	/**
	 * Disconnects this channel if it is connected.
	 * @throws IOException if an internal error occurs during the disconnection.
	 */
	public void disconnect() throws IOException {
		try {
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEvent(11, nfd.getNativeFD());
			DatagramSocketChannelNatives.disconnect(nfd.getNativeFD());
		} catch (NativeIOException e) {
			// Uses the generic handler, so a refused connection here is not turned into
			// PortUnreachableException.
			throw NativeIOExceptionHandler.generateNativeIOException(e);
		} finally {
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEventEnd(11);
		}
	}

	/**
	 * Sets the Time To Live (TTL). For multicast datagrams, TTL is an unsigned 8-bit integer that
	 * specifies the scope of the datagram between 0 and 255.
	 * @param ttl defines the scope of datagram.
	 * <ul>
	 * <li> 0 - The datagram does not leave the local machine.</li>
	 * <li> 1 - The datagram is not forwarded beyond the local network.
	 * (Default for multicast datagram.)</li>
	 * <li> 32 - The datagram is not forwarded outside the site or organization.</li>
	 * <li> 64 - The datagram remains in the region or continent.</li>
	 * <li> 128 - The datagram remains on the same continent</li>
	 * <li> 255 - The datagram is forwarded to any destination. (Default for unicast
	 * datagram.)</li>
	 * <ul>
	 * @throws IOException if unsuccessful.
	 */
	public void setTimeToLive(int ttl) throws IOException {
		try {
			// ttl is not range-checked here; the native layer gets the value as given.
			MulticastSocketChannelNatives.setTimeToLive(nfd.getNativeFD(), ttl);
		} catch (NativeIOException e) {
			throw NativeIOExceptionHandler.generateNativeIOException(e);
		}
	}

	/**
	 * Retrieves the Time To Live (TTL).
	 * <br>
	 * From IPV4 standard:
	 * For multicast datagrams, this is the TTL used when
	 * using IPv4 multicast (type D). This
	 * value may be overridden on a per transmission basis by using
	 * IP_MULTICAST_TTL in this case the value must be
	 * in the range [0-255]. The default value for this option
	 * is 1.
	 * <p>
	 * If this option is applied to a virtual circuit, the
	 * option applies to the value of the IP_TTL field of the outgoing
	 * datagram from the socket. It is not applicable to datagrams
	 * received from the socket.
	 * <br>
	 * @see #setTimeToLive(int)
	 * @return the current value of this property
	 * @throws IOException if unsuccessful.
	 */
	public int getTimeToLive() throws IOException {
		try {
			return MulticastSocketChannelNatives.getTimeToLive(nfd.getNativeFD());
		} catch (NativeIOException e) {
			throw NativeIOExceptionHandler.generateNativeIOException(e);
		}
	}

	/* fills in the address of the interface to be used to receive
	 * multicast packets. if netIf is null then no address is filled
	 * and 0 is returned.
	 */
	private int fillInterfaceAddress(byte[] address, NetworkInterface netIf) {
		InetAddress addr = null;

		// Only the first address of the interface is used. A null interface or one without
		// addresses returns 0 and leaves the buffer untouched.
		if (netIf != null) {
			Enumeration<InetAddress> addresses = netIf.getInetAddresses();
			if (addresses.hasMoreElements()) {
				addr = addresses.nextElement();
			}
		}

		if (addr != null) {
			byte[] addrBytes = addr.getAddress();
			int len = addrBytes.length;
			System.arraycopy(addrBytes, 0, address, 0, len);
			return len;
		}
		return 0;
	}

	/**
	 * Joins or leaves the specified multicast group at the specified (or default) interface.
	 * @param join if set to true, joins the group, leaves the group otherwise
	 * @param addr the group's address.
	 * @param netIf the NetworkInterface or null to use the default multicast interface.
	 * @throws IOException if the join or leave operation failed.
	 */
	private void joinOrLeave(boolean join, InetAddress addr, NetworkInterface netIf) throws IOException {

		if (addr == null) {
			throw new NullPointerException();
		}

		byte[] mcastAddr = addr.getAddress();
		// 16 bytes fit an IPv4 or IPv6 interface address. A length of 0 stands for the default
		// interface.
		byte[] netIfAddr = new byte[16];

		// Filled before the group address is checked, so an unsupported group address is rejected
		// only after this step.
		int netIfAddrLength = fillInterfaceAddress(netIfAddr, netIf);

		try {
			int addrLength = addr.getAddress().length;
			if (addrLength != 4 && addrLength != 16) {
				throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
			}

			int fd = nfd.getNativeFD();
			MulticastSocketChannelNatives.joinOrLeave(fd, join, mcastAddr, mcastAddr.length, netIfAddr, netIfAddrLength);
		} catch (NativeIOException e) {
			throw handleNativeIOException(e);
		}
	}

	/**
	 * Joins the group at the specified interface.
	 * @param addr  the group's address.
	 * @param netIf the NetworkInterface or null to use the default multicast interface.
	 * @throws IOException if the join failed.
	 */
	public void join(InetAddress addr, NetworkInterface netIf) throws IOException {
		joinOrLeave(true, addr, netIf);
	}

	/**
	 * Leaves the group at the specified interface.
	 * @param addr  the group's address.
	 * @param netIf the NetworkInterface or null to use the default multicast interface.
	 * @throws IOException if the leave failed.
	 */
	public void leave(InetAddress addr, NetworkInterface netIf) throws IOException {
		joinOrLeave(false, addr, netIf);
	}

	/**
	 *
	 * Handles given {@link NativeIOException} exceptions for datagram socket channels.
	 * <p>
	 * if errCode is ECONNREFUSED exception type is {@link PortUnreachableException}
	 * and {@link NativeIOException} handling otherwise
	 *
	 * @param cause		native exception cause
	 * @return			{@link PortUnreachableException} or net implementation native IO exception.
	 */
	protected static IOException handleNativeIOException(NativeIOException cause) {
		int errCode = cause.getErrorCode();
		// Only J_ECONNREFUSED gets its own type; the message still comes from the NetErrors table.
		if (errCode == NetErrors.J_ECONNREFUSED) {
			PortUnreachableException ex = new PortUnreachableException(Message.at(NetErrors.getInstance(), errCode));
			ex.initCause(cause);
			return ex;
		} else {
			return NativeIOExceptionHandler.generateNativeIOException(cause);
		}
	}
}
