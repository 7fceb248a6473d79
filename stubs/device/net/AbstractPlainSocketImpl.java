/*
 * Stand-in for the device's java.net.AbstractPlainSocketImpl (the device's
 * class library): the base of the device's socket implementation, on the JDK's
 * SocketImpl. The JDK's SocketImpl operations are sent to the socket*
 * operations of the subclass; the read timeout and whether the socket was
 * bound are kept here.
 */
package device.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

import ej.lang.Resource;

/**
 * A connection by host name or by address becomes socketConnect with a timeout of 0, and bind
 * marks the socket bound only after socketBind returns. The streams read and write through
 * socketRead and socketWrite; a zero-length read gives 0 without calling socketRead. SO_TIMEOUT is
 * only stored here, and every other option goes to socketSetOption with on set to true. close
 * calls socketClose0(false) at most once, and reclaim swallows its IOException.
 */
public abstract class AbstractPlainSocketImpl extends SocketImpl implements Resource {

	private int timeout;
	private boolean closed;
	private boolean bound;

	protected abstract void socketCreate(boolean stream) throws IOException;

	protected abstract void serverSocketCreate() throws IOException;

	protected abstract void socketConnect(InetAddress address, int port, int timeout) throws IOException;

	protected abstract void socketBind(InetAddress address, int port) throws IOException;

	protected abstract void socketListen(int count) throws IOException;

	protected abstract void socketAccept(SocketImpl impl) throws IOException;

	protected abstract int socketAvailable() throws IOException;

	protected abstract void socketClose0(boolean useDeferredClose) throws IOException;

	protected abstract void socketSetOption(int cmd, boolean on, Object value) throws SocketException;

	protected abstract Object socketGetOption(int opt) throws SocketException;

	protected abstract int socketRead(byte[] b, int off, int len) throws IOException;

	protected abstract void socketWrite(byte[] b, int off, int len) throws IOException;

	/** The socket's state, as the device's socket implementation reads it. */
	protected final class SocketState {
		public boolean isBound() {
			return bound;
		}
	}

	protected SocketState getSocket() {
		return new SocketState();
	}

	protected int getTimeout() {
		return timeout;
	}

	protected boolean isClosedOrPending() {
		return closed;
	}

	@Override
	protected void create(boolean stream) throws IOException {
		// the JDK creates the implementation of a server socket from the ServerSocket
		if (StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
				.walk(frames -> frames.anyMatch(frame -> frame.getDeclaringClass() == ServerSocket.class))) {
			serverSocketCreate();
		} else {
			socketCreate(stream);
		}
	}

	@Override
	protected void connect(String host, int port) throws IOException {
		connect(new InetSocketAddress(host, port), 0);
	}

	@Override
	protected void connect(InetAddress address, int port) throws IOException {
		socketConnect(address, port, 0);
	}

	@Override
	protected void connect(SocketAddress address, int timeout) throws IOException {
		InetSocketAddress socketAddress = (InetSocketAddress) address;
		socketConnect(socketAddress.getAddress(), socketAddress.getPort(), timeout);
	}

	@Override
	protected void bind(InetAddress host, int port) throws IOException {
		socketBind(host, port);
		bound = true;
	}

	@Override
	protected void listen(int backlog) throws IOException {
		socketListen(backlog);
	}

	@Override
	protected void accept(SocketImpl s) throws IOException {
		socketAccept(s);
	}

	@Override
	protected InputStream getInputStream() throws IOException {
		return new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return len == 0 ? 0 : socketRead(b, off, len);
			}

			@Override
			public int available() throws IOException {
				return socketAvailable();
			}
		};
	}

	@Override
	protected OutputStream getOutputStream() throws IOException {
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				socketWrite(b, off, len);
			}
		};
	}

	@Override
	protected int available() throws IOException {
		return socketAvailable();
	}

	@Override
	protected void close() throws IOException {
		if (!closed) {
			closed = true;
			socketClose0(false);
		}
	}

	@Override
	protected void sendUrgentData(int data) throws IOException {
		throw new SocketException("Urgent data not supported");
	}

	@Override
	public void setOption(int optID, Object value) throws SocketException {
		if (optID == SO_TIMEOUT) {
			timeout = (Integer) value;
		} else {
			socketSetOption(optID, true, value);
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
		try {
			close();
		} catch (IOException e) {
			// the socket is gone anyway
		}
	}
}
