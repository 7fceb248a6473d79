package com.fenreren.support.net;

import com.fenreren.errors.NetErrors;

import ej.error.Message;
import device.net.AbstractPlainSocketImpl;
import ej.lang.ResourceManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketOptions;

/**
 * Plain socket implementation (TCP) built on top of stream socket channels.
 */
public class PlainSocketImpl  extends AbstractPlainSocketImpl {

	/**
	 * Null when the channel constructor threw an IOException.
	 */
	protected StreamSocketChannel socketChannel;
	
	private boolean connected;
	private boolean isCreated;
	private boolean isServerSocket;
	private boolean isBound;
	private InetAddress localAddress;

	public PlainSocketImpl() {
		
		connected = false;
		isCreated = false;
		isServerSocket = false;
		isBound = false;
		localAddress = null;
		
		try {
			socketChannel = new StreamSocketChannel();
		} catch (IOException e) {
			socketChannel = null;
		}
	}
	

	/**
	 * Get address of peer end connected to this socket.
	 */
	protected InetAddress getInetAddress() {
		// For a server socket this reports the local bound address rather than a peer.
		if (isServerSocket ) {
			return localAddress;
		}
		return address;
	}

	/**
	 *  Get Socket local port
	 */
	protected int getLocalPort() {
		// -1 until a bind, connect or accept has recorded a port.
		if (isBound) {
			return localport;
		}
		return -1;
	}
	
	/**
	 *  Get Socket peer port
	 */
	protected int getPort() {
		if(connected) {
			return port;
		}
		return 0;

	}	

	/**
	 * Create a new socket
	 * @param stream : If True, then create a TCP socket. If False, create a UDP socket.
	 * @exception IOException : If an I/O error occurs while creating the socket.
	 */
	protected void socketCreate(boolean stream) throws IOException {
		// A second create call on the same instance fails with -32. isCreated is set only after
		// init and registration succeed.
		if(isCreated) {
			throw new IOException(Message.at(NetErrors.getInstance(), NetErrors.J_SOCKET_ALREADY_CREATED));
		}
		socketChannel.initSocket(stream);

		ResourceManager rm = ResourceManager.getResourceManager();
		if (rm != null) {
			rm.resourceCreated(this);
		}	
		isCreated = true;
	}

	protected void serverSocketCreate() throws IOException {
		if(isCreated) {
			throw new IOException(Message.at(NetErrors.getInstance(), NetErrors.J_SOCKET_ALREADY_CREATED));
		}
		socketChannel.initServerSocket();

		ResourceManager rm = ResourceManager.getResourceManager();
		if (rm != null) {
			rm.resourceCreated(this);
		}	
		isCreated = true;
		// Makes getInetAddress report the local address from now on.
		isServerSocket = true;
	}
	
	/**
	 * Connect the socket to the specified address
	 * @param address : the specified address
	 * @param port : the specified port
	 * @param timeout : connection timeout for this socket
	 * @exception IOException : an error occurs while connecting to the specified address
	 */
	protected void socketConnect(final InetAddress address, final int port, final int timeout)
			throws IOException {

		// A connected socket cannot connect again (-14).
		if (connected) {
			throw new IOException(Message.at(NetErrors.getInstance(), NetErrors.J_EISCONN));
		}
	

		final InetSocketAddress connectAddress = new InetSocketAddress(address, port);
		// Unresolved names are rejected (-21) before any native connect.
		if (connectAddress.isUnresolved()) {
			throw new IOException(Message.at(NetErrors.getInstance(), NetErrors.J_EHOSTUNKNOWN));
		}

		socketChannel.connect(connectAddress, timeout);
		// State is recorded only after connect returns, so a failed connect leaves connected
		// false.
		connected = true;
		this.address = address;
		this.port = port;
	
		// When no explicit bind happened, the local address and port the stack picked during
		// connect are recorded here.
		if (!getSocket().isBound()) {
			final InetSocketAddress local = socketChannel.getLocalAddress();
			localAddress = local.getAddress();
			localport = local.getPort();
			isBound = true; 
		}
	}

	/**
	 * Bind the socket to a specified address
	 * @param address: local address to bind the socket
	 * @param port: local port to bind the socket
	 * @exception IOException : if an error occurs during binding call
	 */
	protected void socketBind(final InetAddress address, final int port) throws IOException {
		socketChannel.bind(new InetSocketAddress(address, port));
		// Read back so that binding to port 0 records the real port and address.
		final InetSocketAddress local = socketChannel.getLocalAddress();
		localport = local.getPort();
		localAddress = local.getAddress();
		isBound = true; 
	}

	/**
	 * Listen to incoming connection attempts
	 * @param count : indicates the number of socket which can be waiting for connection
	 * @exception IOException : if an error occurs during state change
	 */
	protected void socketListen(final int count) throws IOException {
		socketChannel.listen(count);
	}

	/**
	 * Accept incoming connection
	 * @param impl : Implementation of the accepted socket (destination for the accept to a new connection)
	 * @exception IOException : if an error occurs when accepting the connection. 
	 */
	protected void socketAccept(final SocketImpl impl) throws IOException {

		// The accepted connection is written into the target's private fields and channel, so only
		// this class is accepted.
		if (! (impl instanceof PlainSocketImpl)) {
			throw new IOException("incompatible SocketImpl: " + impl.getClass().getName());
		}

		final PlainSocketImpl that = (PlainSocketImpl) impl;
		// Waits at most the SO_TIMEOUT returned by getTimeout.
		final StreamSocketChannel ssch = socketChannel.accept(getTimeout());

		ResourceManager rm = ResourceManager.getResourceManager();
		if (rm != null) {
			rm.resourceCreated(that);
		}	

		// Only the native descriptor moves into the target's channel; the returned channel object
		// is not kept. The options below must come after this so they apply to the accepted
		// socket: SO_REUSEADDR on and SO_TIMEOUT 0.
		that.socketChannel.setNativeFD(ssch.getState().getNativeFD());
		that.setOption(SocketOptions.SO_REUSEADDR, Boolean.TRUE);
		that.setOption(SocketOptions.SO_TIMEOUT, Integer.valueOf(0));

		final InetSocketAddress thatPeer = that.socketChannel.getPeerAddress();
		final InetSocketAddress thatLocal = that.socketChannel.getLocalAddress();
		that.address = thatPeer.getAddress();
		that.port = thatPeer.getPort();
		that.localAddress = thatLocal.getAddress();
		that.localport = thatLocal.getPort();
		// Flags are set last, after the addresses have been filled in.
		that.isCreated = true;
		that.connected = true;
		that.isBound = true; 
	}

	/**
	 * Check for the number of bytes we can read on the InputStream from this socket
	 * @return : the number of bytes we can read
	 * @exception IOException : if an error occurs when checking for available bytes
	 */
	protected int socketAvailable() throws IOException {
		return socketChannel.available();
	}

	/**
	 * Close the socket
	 * @param useDeferredClose : whether to use the deferred close.
	 * @exception IOException : if an error occurs when closing the socket.
	 */
	protected void socketClose0(boolean useDeferredClose) throws IOException {

		// Closing an already invalid channel is skipped, so resourceReclaimed pairs with exactly
		// one successful close.
		if (socketChannel.getState().isValid()) {
			socketChannel.close();
			ResourceManager rm = ResourceManager.getResourceManager();
			if (rm != null) {
				rm.resourceReclaimed(this);
			}	
		}
	}

	/**
	 * Set the option defined by param cmd for this socket
	 * @param cmd: integer identifying the option
	 * @param on:  specify if the option should be ON or OFF
	 * @param value: the option value
	 * @exception SocketException : if an error occurs with changing the option
	 */
	protected void socketSetOption(final int cmd, final boolean on, final Object value) throws SocketException {
		// Only value is passed on; the on flag is dropped, so value alone must carry the setting.
		socketChannel.setOption(cmd, value);
	}

	/**
	 * Gets the option represented by the integer opt
	 * @param opt the requested parameter identified through an integer
	 * @exception SocketException : if getting this option is not supported.
	 */
	protected Object socketGetOption(final int opt) throws SocketException {
		return socketChannel.getOption(opt);
	}
 
	/**
	 * Read data from the socket
	 * @param b: the bytes array to be filled with data read.
	 * @param off: the start offset in array b at which the data is written.
	 * @param len: the maximum number of bytes to read.
	 * @return the number of bytes read.
	 * @exception IOException: If an I/O error has occurred.
	 */
	protected int socketRead(final byte[] b, final int off, final int len) throws IOException {

		// Reads and writes fail with -28 once the socket is closed or a close is pending.
		if(isClosedOrPending()) {
			throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_SOCKET_CLOSED));
		}

		return socketChannel.read(b, off, len, getTimeout());
	}

	/**
	 * Write data to the socket.
	 * @param b: the bytes to be written.
	 * @param off: the start offset of the data.
	 * @param len: the number of bytes that are written.
	 * @exception IOException: If an I/O error has occurred
	 */
	protected void socketWrite(final byte[] b, final int off, final int len) throws IOException {

		if(isClosedOrPending()) {
			throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_SOCKET_CLOSED));
		}

		socketChannel.write(b, off, len);

	}

	/**
	 * Internal method to get the native file descriptor of the socket
	 */
	public int getNativeFD() {
		try {
			return socketChannel.getState().getNativeFD();
		} catch (IOException e) {
			// -1 when the channel state cannot be read.
			return -1;
		}
	}
}
