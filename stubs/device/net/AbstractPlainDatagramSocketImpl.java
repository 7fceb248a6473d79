/*
 * Stand-in for the device's java.net.AbstractPlainDatagramSocketImpl (the
 * device's class library): the base of the device's datagram socket
 * implementation, on the JDK's DatagramSocketImpl. The JDK's operations are
 * sent to the operations of the subclass; the receive timeout is kept here.
 */
package device.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocketImpl;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;

import ej.lang.Resource;

/**
 * Each JDK DatagramSocketImpl call is passed to the matching abstract operation: single-address
 * join and leave get a null interface, and disconnect gets family 0. SO_TIMEOUT is only stored and
 * read here and is never handed to socketSetOption. close runs datagramSocketClose at most once,
 * including when the resource is reclaimed.
 */
public abstract class AbstractPlainDatagramSocketImpl extends DatagramSocketImpl implements Resource {

	private int timeout;
	private boolean closed;

	protected abstract void bind0(int lport, InetAddress laddr) throws SocketException;

	protected abstract void receive0(DatagramPacket packet) throws IOException;

	protected abstract void datagramSocketCreate() throws SocketException;

	protected abstract void datagramSocketClose();

	protected abstract void socketSetOption(int opt, Object val) throws SocketException;

	protected abstract Object socketGetOption(int opt) throws SocketException;

	protected abstract void connect0(InetAddress address, int port) throws SocketException;

	protected abstract void disconnect0(int family);

	protected abstract void join(InetAddress inetaddr, NetworkInterface netIf) throws IOException;

	protected abstract void leave(InetAddress inetaddr, NetworkInterface netIf) throws IOException;

	protected int getTimeout() {
		return timeout;
	}

	protected boolean isClosed() {
		return closed;
	}

	@Override
	protected void create() throws SocketException {
		datagramSocketCreate();
	}

	@Override
	protected void bind(int lport, InetAddress laddr) throws SocketException {
		bind0(lport, laddr);
	}

	@Override
	protected void receive(DatagramPacket packet) throws IOException {
		receive0(packet);
	}

	@Override
	protected int peek(InetAddress i) throws IOException {
		throw new SocketException("peek not supported");
	}

	@Override
	protected int peekData(DatagramPacket packet) throws IOException {
		throw new SocketException("peek not supported");
	}

	@Override
	protected void connect(InetAddress address, int port) throws SocketException {
		connect0(address, port);
	}

	@Override
	protected void disconnect() {
		disconnect0(0);
	}

	@Override
	@Deprecated
	protected void setTTL(byte ttl) throws IOException {
		setTimeToLive(ttl & 0xFF);
	}

	@Override
	@Deprecated
	protected byte getTTL() throws IOException {
		return (byte) getTimeToLive();
	}

	@Override
	protected void join(InetAddress inetaddr) throws IOException {
		join(inetaddr, null);
	}

	@Override
	protected void leave(InetAddress inetaddr) throws IOException {
		leave(inetaddr, null);
	}

	@Override
	protected void joinGroup(SocketAddress mcastaddr, NetworkInterface netIf) throws IOException {
		join(((InetSocketAddress) mcastaddr).getAddress(), netIf);
	}

	@Override
	protected void leaveGroup(SocketAddress mcastaddr, NetworkInterface netIf) throws IOException {
		leave(((InetSocketAddress) mcastaddr).getAddress(), netIf);
	}

	@Override
	protected void close() {
		if (!closed) {
			closed = true;
			datagramSocketClose();
		}
	}

	@Override
	public void setOption(int optID, Object value) throws SocketException {
		if (optID == SO_TIMEOUT) {
			timeout = (Integer) value;
		} else {
			socketSetOption(optID, value);
		}
	}

	@Override
	public Object getOption(int optID) throws SocketException {
		return optID == SO_TIMEOUT ? Integer.valueOf(timeout) : socketGetOption(optID);
	}

	@Override
	public Object getSource() {
		return this;
	}

	@Override
	public void reclaim() {
		close();
	}
}
