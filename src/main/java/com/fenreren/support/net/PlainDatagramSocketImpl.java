package com.fenreren.support.net;

import com.fenreren.errors.NetErrors;
import com.fenreren.support.net.util.IntRef;

import ej.error.Message;
import device.net.AbstractPlainDatagramSocketImpl;
import ej.lang.ResourceManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Datagram socket on top of DatagramSocketChannel. Sends and receives hold separate locks, so a
 * sender never waits behind a receiver blocked in receive0.
 */
public final class PlainDatagramSocketImpl extends AbstractPlainDatagramSocketImpl {

	// this instance is used as the lock for waiting for reception data
	private final Object receiveLock;

	// this instance is used as the lock for waiting for sending data
	private final Object sendLock;

	// specifies whether a bind() has already been done
	private boolean isBound;

	private final DatagramSocketChannel channel;

	/**
	 * Whether this is a multicast socket.
	 */
	private final boolean isMulticast;

	public PlainDatagramSocketImpl() throws IOException {
		this(false);
	}

	public PlainDatagramSocketImpl(boolean isMulticast) throws IOException {
		super();
		this.receiveLock = new Object();
		this.sendLock = new Object();
		this.isBound = false;
		this.isMulticast = isMulticast;
		this.channel = new DatagramSocketChannel();
	}

	/* Overrides java.net.AbstractPlainDatagramSocketImpl. */
	@Override
	protected int getLocalPort() {
		// -1 once closed, 0 while unbound, otherwise the port recorded by bind0.
		if (isClosed()) {
			return -1;
		}
		if (isBound) {
			return localPort;
		} else  {
			return 0;
		}
	}

	/**
	 * Overrides java.net.AbstractPlainDatagramSocketImpl:
	 */
	@Override
	protected void send(DatagramPacket packet) throws IOException {

		synchronized (sendLock) {

			InetAddress remote = packet.getAddress();
			int port = packet.getPort();

			// Checked before the channel is touched: a null address is an NPE, and a port of 0 or
			// less fails with -30.
			if (remote == null) {
				throw new NullPointerException();
			}
			if (port <= 0) {
				throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_INVALID_PORT));
			}

			// An InterruptedIOException from the channel is swallowed, so an interrupted send
			// returns normally.
			try {
				channel.send(packet.getData(), //
						packet.getOffset(), //
						packet.getLength(), //
						new InetSocketAddress(remote, port));
			} catch (InterruptedIOException e) {
				// do nothing
			}
		}
	}

	/**
	 * Overrides java.net.AbstractPlainDatagramSocketImpl
	 */
	@Override
	protected void bind0(int lport, InetAddress laddr) throws SocketException {
		try {
			channel.bind(new InetSocketAddress(laddr, lport));
			// Read back from the channel so that binding to port 0 records the port actually
			// assigned.
			this.localPort = channel.getLocalAddress().getPort();
			isBound = true;
		} catch (SocketException se) {
			throw se;
		} catch (IOException ioe) {
			SocketException se = new SocketException();
			se.initCause(ioe);
			throw se;
		}
	}

	/**
	 * Overrides java.net.AbstractPlainDatagramSocketImpl
	 */
	@Override
	protected void receive0(DatagramPacket packet) throws IOException {

		synchronized (receiveLock) {

			if (isClosed()) {
				throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_SOCKET_CLOSED));
			}

			SocketAddress addr = null;
			IntRef readLength = new IntRef(-1);
			// SocketTimeoutException extends InterruptedIOException, so it is caught first and
			// rethrown. Any other interruption restarts the receive.
			while (true) {
				try {

					// The whole buffer space from the offset is offered, not the length of a
					// previously received datagram.
					addr = channel.receive(packet.getData(), packet.getOffset(),
							packet.getData().length - packet.getOffset(), readLength, getTimeout());

				} catch (SocketTimeoutException ste) {
					throw ste;
				} catch (InterruptedIOException e) {
					// retry the reception
					continue;
				}

				// With a null source address the packet is left unchanged and the call still
				// returns normally.
				if (addr != null) {
					packet.setSocketAddress(addr);
					packet.setLength(readLength.getValue());
				}
				return;
			}
		}
	}

	/**
	 * Overrides java.net.AbstractPlainDatagramSocketImpl
	 */
	/* Declared in this class, where the JDK looks for it, so that connect and receive come here. */
	@Override
	protected int peekData(DatagramPacket packet) throws IOException {
		return super.peekData(packet);
	}

	@Override
	protected void datagramSocketCreate() throws SocketException {
		try {
			channel.initDatagramSocket(isMulticast);
			// Registered only after the native socket was initialised; a null manager is skipped.
			ResourceManager rm = ResourceManager.getResourceManager();
			if (rm != null) {
				rm.resourceCreated(this);
			}
		} catch (SocketException se) {
			throw se;
		} catch (IOException ioe) {
			SocketException se = new SocketException();
			se.initCause(ioe);
			throw se;
		}
	}

	/**
	 * Overrides java.net.AbstractPlainDatagramSocketImpl
	 */
	@Override
	protected void datagramSocketClose() {
		try {
			// Closing an already invalid channel is skipped, so a repeated close does nothing. An
			// IOException from close also skips resourceReclaimed.
			if (channel.getState().isValid()) {
				channel.close();
			}
			ResourceManager rm = ResourceManager.getResourceManager();
			if (rm != null) {
				rm.resourceReclaimed(this);
			}
		} catch (IOException ioe) {
			//no op
		}
	}

	@Override
	protected void socketSetOption(int opt, Object val) throws SocketException {

		channel.setOption(opt, val);
	}

	@Override
	protected Object socketGetOption(int opt) throws SocketException {

		return channel.getOption(opt);
	}

	/**
	 * Connects this socket to the given address and port.
	 */
	@Override
	protected void connect0(InetAddress address, int port) throws SocketException {

		try {
			// Timeout 0 is passed, so a SocketTimeoutException is ignored.
			channel.connect(new InetSocketAddress(address, port), 0);
		} catch (SocketTimeoutException e) {
			// nothing (timeout disabled)
		}
	}

	/**
	 * Disconnects this socket from any address and port it is connected to.
	 *
	 * @param fam
	 *            a parameter which is currently unused.
	 */
	@Override
	protected void disconnect0(int fam) {

		// Locks on this instance, not on sendLock or receiveLock.
		synchronized (this) {
			try {
				if (channel.getState().isValid()) {
					channel.disconnect();
				}
			} catch (IOException e) {
				//no-op
			}
		}
	}

	/**
	 * Sets the TTL for this socket.
	 *
	 * @param ttl
	 *            The TTL to be set for this socket.
	 *
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 * @see #getTimeToLive
	 */
	@Override
	protected void setTimeToLive(int ttl) throws IOException {

		channel.setTimeToLive(ttl);
	}

	/**
	 * Gets the current value of the TTL for this socket.
	 *
	 * @return The TTL for this socket.
	 * @exception java.io.IOException
	 *                If an I/O error occurs.
	 * @see #setTimeToLive
	 */
	@Override
	protected int getTimeToLive() throws IOException {
		return channel.getTimeToLive();
	}

	/**
	 * Join the multicast group.
	 *
	 * @param inetaddr
	 *            the Group address.
	 * @param netIf
	 *            the local interface that will join the multicast group.
	 * @exception IOException
	 *                if an I/O exception occurs while performing this
	 *                operation.
	 */
	@Override
	protected void join(InetAddress inetaddr, NetworkInterface netIf) throws IOException {

		channel.join(inetaddr, netIf);

	}

	/**
	 * Leave the multicast group
	 *
	 * @param inetaddr
	 *            The address to leave.
	 * @param netIf
	 *            The address of the interface to leave the address on.
	 * @exception IOException
	 *                if an I/O exception occurs while performing this
	 *                operation.
	 */
	@Override
	protected void leave(InetAddress inetaddr, NetworkInterface netIf) throws IOException {

		channel.leave(inetaddr, netIf);
	}
}
