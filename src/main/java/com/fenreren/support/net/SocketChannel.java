package com.fenreren.support.net;

import com.fenreren.errors.NetErrors;
import com.fenreren.support.net.natives.SocketChannelNatives;
import com.fenreren.support.net.util.NativeIOExceptionHandler;
import com.fenreren.support.net.util.NetTracing;

import ej.bon.Constants;
import ej.bon.Util;
import ej.error.Message;
import ej.sni.NativeIOException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketOptions;
import java.net.SocketTimeoutException;

/**
 * This class represents the VM level entity for a Java Socket. It is lower
 * level than the one in java.net because it does very little processing or
 * validation.
 *
 */
public abstract class SocketChannel extends com.fenreren.support.net.Channel {

    /**
     * Empty constructor that creates a Socket channel with no associated file
     * descriptor in the operating system.
     *
     * @throws IOException thrown if an error occurs
     */
    public SocketChannel() throws IOException {
	super();
    }

    /**
     * Constructor that creates an instance of SocketChannel with the given
     * file descriptor.
     *
     * @param fd File descriptor in the system
     * @throws IOException thrown if an error occurs
     */
    public SocketChannel(int fd) throws IOException {
	super(fd);
    }

    /**
     * Makes the socket connect to an specified server with a timeout value.
     *
     *
     * @param saddr is the IP address of the server
     * @param timeout negative or zero means no timeout, positive number is the
     *	number of milliseconds to wait until the connection is established.
     * @throws SocketException thrown if the connection with a socket could not
     *	be established
     * @throws SocketTimeoutException thrown if the timeout expired
     */
    public void connect(InetSocketAddress saddr, int timeout) throws SocketException, SocketTimeoutException {
	// The deadline stays 0 unless timeout is positive, and 0 tells the native connect to wait
	// without limit.
	long absoluteTimeout = 0;
	InetAddress addr = saddr.getAddress();	
	int fd;
	// The descriptor is fetched before the traced section, so a failure here leaves no trace begin
	// without an end. The IOException is rewrapped because connect declares only SocketException.
	try {
	    fd = nfd.getNativeFD();
	} catch (IOException e) {
	    SocketException ex = new SocketException(e.getMessage());
	    ex.initCause(e);
	    throw ex;
	}
	try {
	    byte[] hostAddrBuffer = addr.getAddress();
	    int addrLength = addr.getAddress().length;
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEvent(1, fd);
	    }
	    // Only 4-byte IPv4 and 16-byte IPv6 addresses reach the native layer. The finally block
	    // still ends the trace event when an address is rejected here.
	    if (addrLength != 4 && addrLength != 16) {
		throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
	    }
	    if (timeout > 0) {
		// The native call takes an absolute platform time, not a duration: timeout 500 at platform
		// time 10000 gives deadline 10500.
		absoluteTimeout = Util.platformTimeMillis() + timeout;
	    }
	    SocketChannelNatives.connect(fd, hostAddrBuffer, saddr.getPort(), hostAddrBuffer.length, absoluteTimeout);
	} catch (NativeIOException cause) {
	    int errCode = cause.getErrorCode();
	    // Selected native codes become the specific java.net exceptions that callers catch. Code
	    // -23 is raised unchecked, and every other code goes through the shared handler.
	    switch (errCode) {
		case NetErrors.J_NET_NATIVE_NOT_IMPLEMENTED:
		    throw new RuntimeException(Message.at(NetErrors.getInstance(), errCode));
		case NetErrors.J_ECONNREFUSED:
		    ConnectException ex = new ConnectException(Message.at(NetErrors.getInstance(), errCode));
		    ex.initCause(cause);
		    throw ex;
		case NetErrors.J_ETIMEDOUT:
		    SocketTimeoutException ste = new SocketTimeoutException(Message.at(NetErrors.getInstance(), NetErrors.J_ETIMEDOUT));
		    ste.initCause(cause);
		    throw ste;
		case NetErrors.J_EHOSTUNREACH:
		    ConnectException e2 = new ConnectException(Message.at(NetErrors.getInstance(), errCode));
		    e2.initCause(cause);
		    throw e2;
		default:
		    throw NativeIOExceptionHandler.generateNativeSocketException(cause);
	    }
	} finally {
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEventEnd(1);
	    }
	}
    }

    /**
     * Gets the IP address of the local interface used to communicate with the
     * remote host.
     *
     * @return An InetSocketAddress instance that represents the IP address of
     * the local interface or null if the file descriptor is not valid
     * @throws java.io.IOException if the address cannot be read
     */
    public InetSocketAddress getLocalAddress() throws IOException {
	if (!nfd.isValid()) {
	    return null;
	}
	// Sixteen bytes hold either an IPv6 or an IPv4 address; the native call returns how many bytes
	// it filled.
	byte[] localAddrBuffer = new byte[16];
	final int native_fd = nfd.getNativeFD();
	try {
	    int namelen
		    = SocketChannelNatives.getLocalAddress(native_fd, localAddrBuffer, localAddrBuffer.length);
	    if (namelen == 0) {
		throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_SOCKET_NOT_BOUND));
	    }
	    int port = SocketChannelNatives.getLocalPort(native_fd);
	    // Copying into an array of exactly namelen bytes lets getByAddress build the matching
	    // address family.
	    if (namelen == 4) {
		byte[] tmpBuff = new byte[4];
		System.arraycopy(localAddrBuffer, 0, tmpBuff, 0, 4);
		return new InetSocketAddress(Inet4Address.getByAddress(tmpBuff), port);
	    } else if (namelen == 16) {
		byte[] tmpBuff = new byte[16];
		System.arraycopy(localAddrBuffer, 0, tmpBuff, 0, 16);
		return new InetSocketAddress(Inet6Address.getByAddress(tmpBuff), port);
	    } else {
		throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
	    }
	} catch (NativeIOException cause) {
	    int errCode = cause.getErrorCode();
	    // Native error -1 is reported with the same message as an empty local address.
	    if (errCode == -1) {
		SocketException ex = new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_SOCKET_NOT_BOUND));
		ex.initCause(cause);
		throw ex;
	    } else {
		throw NativeIOExceptionHandler.generateNativeSocketException(cause);
	    }
	}
    }

    /**
     * Gets the IP address of the remote interface of this socket
     *
     * @return an InetSocketAddress instance that represents the IP address of
     * the remote interface or null if the file descriptor is not valid
     * @throws java.io.IOException if the address cannot be read
     */
    public InetSocketAddress getPeerAddress() throws IOException {
	if (!nfd.isValid()) {
	    return null;
	}
	int native_fd = nfd.getNativeFD();
	byte[] peerAddr = new byte[16];
	try {
	    int namelen = SocketChannelNatives.getPeerAddress(native_fd, peerAddr, peerAddr.length);
	    // A zero length means no peer address is available, which checkSockConnection treats as
	    // not connected.
	    if (namelen == 0) {
		throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_ENOTCONN));
	    }
	    int port = SocketChannelNatives.getPeerPort(native_fd);
	    if (namelen == 4) {
		byte[] tmpBuff = new byte[4];
		System.arraycopy(peerAddr, 0, tmpBuff, 0, 4);
		return new InetSocketAddress(Inet4Address.getByAddress(tmpBuff), port);
	    } else if (namelen == 16) {
		byte[] tmpBuff = new byte[16];
		System.arraycopy(peerAddr, 0, tmpBuff, 0, 16);
		return new InetSocketAddress(Inet6Address.getByAddress(tmpBuff), port);
	    } else {
		throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
	    }
	} catch (NativeIOException cause) {
	    throw NativeIOExceptionHandler.generateNativeSocketException(cause);
	}
    }

    @Override
    protected void checkSockConnection(boolean onlyOnClose) throws SocketException {
	// A closed descriptor always fails; when onlyOnClose is set, this is the only check made.
	if (nfd.isClosed()) {
	    throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_SOCKET_CLOSED));
	} else if (!onlyOnClose) {
	    InetSocketAddress peer = null;
	    try {
		// try to get the ip address from the peername, if we get it
		// we are connected.
		peer = getPeerAddress();
	    } catch (IOException e) {
		// reported as not connected below
	    } finally {
		// The throw sits in finally, so it fires both for a null peer (invalid descriptor) and for
		// a caught IOException. It also replaces any unchecked exception thrown by getPeerAddress.
		if (peer == null) {
		    throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_ECONNRESET));
		}
	    }
	}
    }

    /**
     * initializes native IO subsystem to begin working with this socket.
     *
     * @param stream sets the socket as a stream or dgram type
     * @throws IOException if the socket is already initialized or cannot be
     * created
     */
    public void initSocket(boolean stream) throws IOException {
	// Each channel holds one native socket, so all init methods reject a channel whose descriptor
	// is already valid.
	if (!nfd.isValid()) {
	    try {
		if (Constants.getBoolean("core.trace.enabled")) {
		    NetTracing.getTracer().recordEvent(2);
		}
		int fd = SocketChannelNatives.socket(stream);
		setNativeFD(fd);
		if (Constants.getBoolean("core.trace.enabled")) {
		    NetTracing.getTracer().recordEventEnd(2, fd);
		}
	    } catch (NativeIOException cause) {
		if (Constants.getBoolean("core.trace.enabled")) {
		    // On failure, the trace end records the native error code in place of a descriptor.
		    NetTracing.getTracer().recordEventEnd(2, cause.getErrorCode());
		}
		// Unlike the server and multicast variants, a native failure here becomes a plain
		// IOException carrying the message for the error code.
		throw new IOException(Message.at(NetErrors.getInstance(), cause.getErrorCode()), cause);
	    }
	} else {
	    throw new IOException(Message.at(NetErrors.getInstance(), NetErrors.J_NATIVE_FD_ALREADY_INITIALIZE));
	}
    }

    /**
     * Initializes a server socket in the IO component.
     *
     * @throws IOException if the socket is already initialized or cannot be
     * created
     */
    public void initServerSocket() throws IOException {
	if (!nfd.isValid()) {
	    try {
		if (Constants.getBoolean("core.trace.enabled")) {
		    NetTracing.getTracer().recordEvent(12);
		}
		int fd = SocketChannelNatives.serverSocket();
		setNativeFD(fd);
		if (Constants.getBoolean("core.trace.enabled")) {
		    NetTracing.getTracer().recordEventEnd(12, fd);
		}
	    } catch (NativeIOException cause) {
		throw NativeIOExceptionHandler.generateNativeSocketException(cause);
	    }
	} else {
	    throw new IOException(Message.at(NetErrors.getInstance(), NetErrors.J_NATIVE_FD_ALREADY_INITIALIZE));
	}
    }

    /**
     * Initializes a multicast server socket in the IO component.
     *
     * @throws IOException if the socket is already initialized or cannot be
     * created
     */
    public void initMulticastSocket() throws IOException {
	if (!nfd.isValid()) {
	    try {
		if (Constants.getBoolean("core.trace.enabled")) {
		    NetTracing.getTracer().recordEvent(13);
		}
		int fd = SocketChannelNatives.multicastSocket();
		setNativeFD(fd);
		if (Constants.getBoolean("core.trace.enabled")) {
		    NetTracing.getTracer().recordEventEnd(13, fd);
		}
	    } catch (NativeIOException cause) {
		throw NativeIOExceptionHandler.generateNativeSocketException(cause);
	    }
	} else {
	    throw new IOException(Message.at(NetErrors.getInstance(), NetErrors.J_NATIVE_FD_ALREADY_INITIALIZE));
	}
    }

    @Override
    public Object getOption(int optionId) throws SocketException {
	switch (optionId) {
	    // SO_BINDADDR is answered here from the local address, and is null when the descriptor is
	    // not valid.
	    case SocketOptions.SO_BINDADDR: {
		try {
		    InetSocketAddress local = getLocalAddress();
		    if (local == null) {
			return null;
		    }
		    return local.getAddress();
		} catch (SocketException se) {
		    throw se;
		} catch (IOException ioe) {
		    SocketException se = new SocketException();
		    se.initCause(ioe);
		    throw se;
		}
	    }
	    default:
		return super.getOption(optionId);
	}
    }
}
