package com.fenreren.support.net.ssl;

import com.fenreren.support.net.PlainSocketImpl;
import com.fenreren.support.net.ssl.natives.SSLSocketSupportNatives;
import com.fenreren.support.net.ssl.util.NativeIOExceptionHandler;

import device.net.ssl.SSLSocket;
import ej.bon.Util;
import ej.lang.Resource;
import ej.lang.ResourceManager;
import ej.sni.NativeIOException;
import ej.sni.SNI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import sun.net.util.IPAddressUtil;

/**
 * The <i>SSLSocketImpl</i> class is the class that implement the SSLSocket.
 * <p>
 * The socket is either connected by itself or layered over an already
 * connected underlying socket. Only the initial handshake is supported,
 * renegotiation is rejected.
 * </p>
 */
public class SSLSocketImpl extends SSLSocket implements Resource {

	/**
	 * The SSL's id use by the native implementation
	 */
	private int sslID = 0;

	/**
	 * The underlying socket which is connected.
	 */
	private Socket self;

	/**
	 * The current mode
	 */
	private boolean useClientMode = true;

	/**
	 * The Context that holds the cipher suity and socket authentification
	 */
	private AbstractSSLContext context;

	/**
	 * The autoClose option as specified in the underlying socket.
	 ** <ol>
	 * <li>true: the underlying socket is closed when the socket is closed.
	 * <li>false: the underlying socket is <b>NOT</b> closed when the socket is
	 * closed.
	 * </ol>
	 */
	private boolean autoClose = true;

	/**
	 * Flag that the socket has already been created on the native side
	 */
	private boolean created;

	/**
	 * The flag that indicate if the handshake was already done.
	 */
	private boolean initialHandshakeDone = false;

	/**
	 * The flag that indicate that an handshake was called (at lest once).
	 */
	private boolean handshakingBegun = false;

	/**
	 * The flag that indicate if the socket is closed or not by the call on
	 * close()
	 */
	private boolean closed = false;

	/**
	 * If the client authentification is needed for server socket
	 */
	private boolean needClientAuth;

	/**
	 * The native file descriptor of the connected socket.
	 */
	private int fd = -1;

	/**
	 * Cached SSLSocketInputStream
	 */
	private SSLSocketInputStream input;

	/**
	 * Cached SSLSocketOuputStream
	 */
	private SSLSocketOuputStream output;

	/**
	 * The lock for the handshake
	 */
	private final Object handshakeLock = new Object();
	/**
	 * The lock guarding the client/server mode
	 */
	private final Object modeLock = new Object();

	/**
	 * Use to handle socket close.
	 */
	private final Object closeLock = new Object();

	/**
	 * Need to pass the hostname to the native side.
	 */
	private String host = null;

	/**
	 * Constructs a new SSLSocketImpl layered over an already connected socket
	 * using the specific Authentification Context
	 * 
	 * @param context
	 *            Authentification Context to use
	 * @param s
	 *            The connected underlying socket.
	 * @param host
	 *            The host name the socket is connected to.
	 * @param port
	 *            The port the socket is connected to.
	 * @param autoClose
	 *            If true, the underlying socket is closed when this socket is
	 *            closed.
	 * @throws IOException
	 *             If the socket can not be created or the underlying socket is
	 *             not connected.
	 */
	SSLSocketImpl(AbstractSSLContext context, Socket s, String host, int port,
			boolean autoClose) throws IOException {
		this.host = host;
		init(context, s);
		if (!s.isConnected()) {
			throw new SocketException("The underlying socket is not connected");
		}
		this.autoClose = autoClose;
		doneConnect();
	}

	/**
	 * Constructs a new SSLSocketImpl connecting to the host using the specific
	 * Authentification Context
	 * 
	 * @param context
	 *            Authentification Context to use
	 * @param host
	 *            The host name to connect to.
	 * @param port
	 *            The port to connect to.
	 * @throws IOException
	 *             If the socket can not be created.
	 */
	SSLSocketImpl(AbstractSSLContext context, String host, int port)
			throws IOException {
		this.host = host;
		init(context, this);

		SocketAddress socketAddress = (host != null) ? new InetSocketAddress(
				host, port) : new InetSocketAddress(InetAddress.getByName(null),
				port);
		connect(socketAddress, 0);
	}

	/**
	 * Constructs a new SSLSocketImpl connecting to the host using the specific
	 * Authentification Context
	 * 
	 * @param context
	 *            Authentification Context to use
	 * @param host
	 *            The host name to connect to.
	 * @param port
	 *            The port to connect to.
	 * @param localHost
	 *            Local address the socket is bound to.
	 * @param localPort
	 *            Local port the socket is bound to.
	 * @throws IOException
	 *             If the socket can not be created.
	 */
	SSLSocketImpl(AbstractSSLContext context, String host, int port,
			InetAddress localHost, int localPort) throws IOException {
		this.host = host;
		init(context, this);

		this.bind(new InetSocketAddress(localHost, localPort));
		SocketAddress socketAddress = (host != null) ? new InetSocketAddress(
				host, port) : new InetSocketAddress(InetAddress.getByName(null),
				port);
		connect(socketAddress, 0);
	}

	/**
	 * Constructs a new SSLSocketImpl not connected to any server.
	 * 
	 * @param context
	 *            Authentification Context to use
	 * 
	 * @throws IOException
	 *             If the socket can not be created.
	 */
	SSLSocketImpl(AbstractSSLContext context) throws IOException {
		init(context, this);
	}

	/**
	 * Constructs a new SSLSocketImpl connecting to the host using the specific
	 * Authentification Context
	 * 
	 * @param context
	 *            Authentification Context to use
	 * @param host
	 *            The host address to connect to.
	 * @param port
	 *            The port to connect to.
	 * @throws IOException
	 *             If the socket can not be created.
	 */
	SSLSocketImpl(AbstractSSLContext context, InetAddress host, int port)
			throws IOException {
		init(context, this);
		SocketAddress socketAddress = new InetSocketAddress(host, port);
		connect(socketAddress, 0);
	}

	/**
	 * Constructs a new SSLSocketImpl connecting to the host using the specific
	 * Authentification Context
	 * 
	 * @param context
	 *            Authentification Context to use
	 * @param address
	 *            The host address to connect to.
	 * @param port
	 *            The port to connect to.
	 * @param localAddress
	 *            Local address the socket is bound to.
	 * @param localPort
	 *            Local port the socket is bound to.
	 * @throws IOException
	 *             If the socket can not be created.
	 */
	SSLSocketImpl(AbstractSSLContext context, InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		init(context, this);

		this.bind(new InetSocketAddress(localAddress, localPort));
		SocketAddress socketAddress = new InetSocketAddress(address, port);
		connect(socketAddress, 0);
	}

	/**
	 * Constructs a new unconnected SSLSocketImpl using the specific
	 * Authentification Context
	 * 
	 * @param context
	 *            Authentification Context to use
	 * @param serverMode
	 *            If true, the socket acts as the server side of the handshake,
	 *            otherwise as the client side.
	 * @param needClientAuth
	 *            The client authentification flag
	 * @throws IOException
	 *             If the socket can not be created.
	 * @see #startHandshake()
	 */
	SSLSocketImpl(AbstractSSLContext context, boolean serverMode,
			boolean needClientAuth) throws IOException {
		super(null);

		init(context, this);

		this.useClientMode = !serverMode;
		this.needClientAuth = needClientAuth;
	}

	/**
	 * Init the socket behaviour using the specified authentification context.
	 * 
	 * @param context
	 *            the authentification context (and socket behaviour)
	 * @param self
	 *            the connected socket used for the communication
	 * @throws SSLException
	 *             if the Context are null.
	 */
	private void init(AbstractSSLContext context, Socket self)
			throws IOException {
		if (context == null) {
			throw new SSLException("No SSL authentification context");
		}
		this.context = context;
		this.self = self;
	}

	/**
	 * Start ssl handshake.
	 * <p>
	 * <b>Note:</b> The ssl handshake can only be done once. A call to
	 * startHandshake after the initial handshake throws an
	 * SSLHandshakeException as renegotiation is not supported.
	 * </p>
	 */
	@Override
	public void startHandshake() throws IOException {
		doHandShake(true);
	}

	/**
	 * Do the handshake. The initial handshake can be done only once.
	 * 
	 * @param renegociate
	 *            if true, fail when the initial handshake is already done
	 * @throws IOException
	 *             If the handshake fails
	 */
	void doHandShake(boolean renegociate) throws IOException {
		synchronized (handshakeLock) {
			checkConnection();
			if (!initialHandshakeDone) {
				handshakingBegun = true;
				synchronized (modeLock) {
					try {
						long absoluteStartTime = Util.platformTimeMillis();

						if (useClientMode) {
							SSLSocketSupportNatives.initialClientHandShake(
									getSSLID(), getFD(), absoluteStartTime,
									getSoTimeout());
						} else {
							SSLSocketSupportNatives.initialServerHandShake(
									getSSLID(), getFD(), absoluteStartTime,
									getSoTimeout());
						}
					} catch (NativeIOException e) {
						throw NativeIOExceptionHandler
								.generateNativeSSLHandshakeException(e);
					}
				}
				initialHandshakeDone = true;
			} else {
				if (renegociate) {
					throw new SSLHandshakeException(
							"handshake renegotiation is not supported");
				}
			}
		}
	}

	/**
	 * Return the ssl id. And allocate it if necessary
	 * 
	 * @return the native ssl id
	 * @throws SSLException
	 *             if the socket is closed or the native creation fails
	 */
	int getSSLID() throws SSLException {
		synchronized (closeLock) {
			if (closed) {
				throw new SSLException("socket is closed");
			}
			if (!created) {
				boolean isServer = !useClientMode;
				synchronized (context) {
					context.beforeCreateSocketCallback(isServer);
					int contextID = context.getClientContextID(isServer);
					try {
						byte[] hostByteArray = null;
						int hostnameLength = 0;
						// Prepare SNI extension
						if (isValidDomainName(host)) {
							hostnameLength = host.getBytes().length;
							hostByteArray = SNI.toCString(host);
						}
						sslID = SSLSocketSupportNatives.create(contextID, fd,
								hostByteArray, hostnameLength, autoClose,
								!isServer, needClientAuth);
						created = true;
						context.afterCreateSocketCallback(isServer, false);
						ResourceManager rm = ResourceManager
								.getResourceManager();
						if (rm != null) {
							rm.resourceCreated(this);
						}
					} catch (NativeIOException e) {
						context.afterCreateSocketCallback(isServer, true);
						throw NativeIOExceptionHandler
								.generateNativeSSLException(e);
					}
				}
			}
		}
		return sslID;
	}

	/**
	 * Test if the socket was created
	 * 
	 * @return true if the socket was created on the native side
	 */
	boolean isCreated() {
		return created;
	}

	/**
	 * Return the native file descriptor of the connected socket.
	 * 
	 * @return the file descriptor
	 */
	int getFD() {
		return fd;
	}

	/**
	 * To be invoked once the socket has been connected, either by this socket
	 * or by the underlying socket given at construction.
	 * 
	 * @throws IOException the underlying socket implementation is not correct.
	 * 
	 */
	void doneConnect() throws IOException {
		fd = fd();
	}

	/**
	 * Retrieves the native file descriptor of the connected socket, following
	 * nested SSL sockets down to the plain socket.
	 * 
	 * @return the file descriptor.
	 * @throws IOException if the socket implementation is not supported.
	 */
	private int fd() throws IOException {
		Socket s;

		s = self;
		if (s == this || !(s instanceof SSLSocketImpl)) {
			SocketImpl impl;

			impl = getImpl(s);
			if (impl instanceof PlainSocketImpl) {
				return ((PlainSocketImpl) impl).getNativeFD();
			}
			throw new IOException("incompatible SocketImpl: "
					+ impl.getClass().getName());
		}
		return ((SSLSocketImpl) s).fd();
	}

	/**
	 * return if the handshake was done
	 */
	boolean isHandshakeDone() {
		return initialHandshakeDone;
	}

	/**
	 * Check whether this socket is usable or not.
	 * 
	 * @throws SocketException
	 *             If the socket is closed or not connected.
	 */
	private void checkConnection() throws SocketException {
		if (isClosed()) {
			throw new SocketException("Socket is closed");
		}

		if (!isConnected()) {
			throw new SocketException("Socket is not connected");
		}
	}

	private boolean isValidDomainName(String hostname) {
		if (hostname != null
				&& (hostname.indexOf('.') > 0 && !hostname.endsWith("."))
				&& !IPAddressUtil.isIPv4LiteralAddress(hostname)
				&& !IPAddressUtil.isIPv6LiteralAddress(hostname)) {
			return true;
		}
		return false;
	}

	@Override
	public void bind(SocketAddress bindpoint) throws IOException {
		if (self != this) {
			throw new IOException("Underlying socket should already be connected");
		}
		super.bind(bindpoint);
	}

	@Override
	public void connect(SocketAddress endpoint) throws IOException {
		connect(endpoint, 0);
	}

	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		if (self != this) {
			throw new IOException("Socket is already connected");
		}
		super.connect(endpoint, timeout);
		doneConnect();
	}

	@Override
	public InetAddress getInetAddress() {
		if (self != this) {
			return self.getInetAddress();
		}
		return super.getInetAddress();
	}

	@Override
	public InetAddress getLocalAddress() {
		if (self != this) {
			return self.getLocalAddress();
		}
		return super.getLocalAddress();
	}

	@Override
	public int getPort() {
		if (self != this) {
			return self.getPort();
		}
		return super.getPort();
	}

	@Override
	public int getLocalPort() {
		if (self != this) {
			return self.getLocalPort();
		}
		return super.getLocalPort();
	}

	@Override
	public SocketAddress getRemoteSocketAddress() {
		if (self != this) {
			return self.getRemoteSocketAddress();
		}
		return super.getRemoteSocketAddress();
	}

	@Override
	public SocketAddress getLocalSocketAddress() {
		if (self != this) {
			return self.getLocalSocketAddress();
		}
		return super.getLocalSocketAddress();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		checkConnection();
		synchronized (this) {
			if (input == null) {
				input = new SSLSocketInputStream(this);
			}
		}
		return input;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		checkConnection();
		synchronized (this) {
			if (output == null) {
				output = new SSLSocketOuputStream(this);
			}
		}
		return output;
	}

	@Override
	public void setTcpNoDelay(boolean on) throws SocketException {
		if (self != this) {
			self.setTcpNoDelay(on);
		} else {
			super.setTcpNoDelay(on);
		}
	}

	@Override
	public boolean getTcpNoDelay() throws SocketException {
		if (self != this) {
			return self.getTcpNoDelay();
		}
		return super.getTcpNoDelay();
	}

	@Override
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		if (self != this) {
			self.setSoTimeout(timeout);
		} else {
			super.setSoTimeout(timeout);
		}
	}

	@Override
	public synchronized int getSoTimeout() throws SocketException {
		if (self != this) {
			return self.getSoTimeout();
		}
		return super.getSoTimeout();
	}

	@Override
	public synchronized void setSendBufferSize(int size) throws SocketException {
		if (self != this) {
			self.setSendBufferSize(size);
		} else {
			super.setSendBufferSize(size);
		}
	}

	@Override
	public synchronized int getSendBufferSize() throws SocketException {
		if (self != this) {
			return self.getSendBufferSize();
		}
		return super.getSendBufferSize();
	}

	@Override
	public synchronized void setReceiveBufferSize(int size)
			throws SocketException {
		if (self != this) {
			self.setReceiveBufferSize(size);
		} else {
			super.setReceiveBufferSize(size);
		}
	}

	@Override
	public synchronized int getReceiveBufferSize() throws SocketException {
		if (self != this) {
			return self.getReceiveBufferSize();
		}
		return super.getReceiveBufferSize();
	}

	@Override
	public void setKeepAlive(boolean on) throws SocketException {
		if (self != this) {
			self.setKeepAlive(on);
		} else {
			super.setKeepAlive(on);
		}
	}

	@Override
	public boolean getKeepAlive() throws SocketException {
		if (self != this) {
			return self.getKeepAlive();
		}
		return super.getKeepAlive();
	}

	@Override
	public void setTrafficClass(int tc) throws SocketException {
		if (self != this) {
			self.setTrafficClass(tc);
		} else {
			super.setTrafficClass(tc);
		}
	}

	@Override
	public int getTrafficClass() throws SocketException {
		if (self != this) {
			return self.getTrafficClass();
		}
		return super.getTrafficClass();
	}

	/**
	 * Close the socket and release the native socket data. The underlying
	 * socket is closed when it is this socket or when autoClose is set.
	 */
	@Override
	public synchronized void close() throws IOException {
		synchronized (closeLock) {
			if (closed) {
				return;
			}
			try {
				if (created) {
					long absoluteStartTime = Util.platformTimeMillis();
					SSLSocketSupportNatives.shutdown(getSSLID(), getFD(),
							autoClose, absoluteStartTime, getSoTimeout());
				}
				if (self == this) {
					super.close();
				} else if (autoClose) {
					self.close();
				}
			} catch (NativeIOException e) {
				if (self == this) {
					super.close();
				} else if (autoClose) {
					self.close();
				}
			} finally {
				if (created) {
					try {
						SSLSocketSupportNatives.freeSSL(getSSLID());
					} catch (Exception ignored) {
					}
					context.closeSocketCallback(!useClientMode);
				}
				ResourceManager rm = ResourceManager.getResourceManager();
				if (rm != null) {
					rm.resourceReclaimed(this);
				}
				sslID = -1;
				closed = true;
			}
		}
	}

	@Override
	public boolean isConnected() {
		if (self != this) {
			return self.isConnected();
		}
		return super.isConnected();
	}

	@Override
	public boolean isBound() {
		if (self != this) {
			return self.isBound();
		}
		return super.isBound();
	}

	@Override
	public boolean isClosed() {
		synchronized (closeLock) {
			return closed;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Resource management
	// ---------------------------------------------------------------------------------------------

	@Override
	public Object getSource() {
		return this;
	}

	@Override
	public void reclaim() {
		try {
			close();
		} catch (IOException ignored) {

		}
	}

	// ---------------------------------------------------------------------------------------------
	// SSL STUFF
	// ---------------------------------------------------------------------------------------------
	/**
	 * Controls whether a SSL context created for a ServerSocket or an
	 * SSLServerSocket requires client authentication. This has no meaning
	 * whether the context is created for a client-socket.
	 * <p>
	 * 
	 * @param need
	 *            set to true if client authentication is needed, false
	 *            otherwise (default is false).
	 * @see #getNeedClientAuth
	 */
	@Override
	public void setNeedClientAuth(boolean need) {
		if (!useClientMode && !handshakingBegun) {
			needClientAuth = need;
		}

	}

	/**
	 * Returns true if SSL contexts created for an SSLServerSocket will require
	 * client authentication. This has no meaning whether the context is created
	 * for a client-socket.
	 * <p>
	 * By default, client authentication is not wanted.
	 * 
	 * @return true if client authentication is required, false otherwise.
	 * @see #setNeedClientAuth
	 */
	@Override
	public boolean getNeedClientAuth() {
		return needClientAuth;
	}

	@Override
	public void setUseClientMode(boolean mode) {
		synchronized (modeLock) {
			if (handshakingBegun) {
				throw new IllegalArgumentException("handshaking has begun");
			}
			useClientMode = mode;
		}

	}

	/**
	 * Returns true if the socket performs the handshake in client mode.
	 */
	@Override
	public boolean getUseClientMode() {
		return useClientMode;
	}
}
