package com.fenreren.support.net;

import com.fenreren.errors.NetErrors;
import com.fenreren.support.net.natives.ChannelNatives;
import com.fenreren.support.net.util.NativeIOExceptionHandler;
import com.fenreren.support.net.util.NetTracing;

import ej.bon.Constants;
import ej.error.Message;
import ej.sni.NativeIOException;

import java.io.IOException;
import java.net.BindException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketOptions;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * This abstract class is a simple abstraction wrapping a native file descriptor.
 * A channel has a state and should be closed by calling the close method.
 */
public abstract class Channel {
	/**
	 * Final, so the state object is the same for the whole life of the channel; getState hands out
	 * this very instance.
	 */
	protected final StateImpl nfd;

	/**
	 * Constructs an uninitialized channel. To be initialized, a native file descriptor has to be
	 * set using method setNativeFD.
	 */
	public Channel() {
		nfd = new StateImpl();
	}

	/**
	 * Constructs a channel with a given native file descriptor.
	 * @param native_fd The native file descriptor.
	 * @see #setNativeFD(int)
	 * @throws IOException If the given fd is a fd that can't be use, depending on the platform.
	 */
	public Channel(int native_fd) throws IOException {
		this();
		setNativeFD(native_fd);
	}

	/**
	 * Associates a native file descriptor to this channel.
	 * @param fd The native file descriptor.
	 * @throws IOException if a native fd is already associated to this channel.
	 */
	public void setNativeFD(int fd) throws IOException {
		nfd.setNativeFD(fd);
	}

	/**
	 * Checks if the socket is connected. Does nothing by default.
	 * @param onlyOnClose if set to true, only checks if the socket is connected if the method is called after the socket is closed
	 * @throws IOException if the channel is not connected
	 */
	protected void checkSockConnection(boolean onlyOnClose) throws IOException {
		// no check for a plain channel
	}

	/**
	 * Closes the channel identified by the given native file descriptor.
	 * @param fd the native file descriptor.
	 * @throws IOException if the fd is not valid or busy, depending on the platform.
	 */
	public static void close(int fd) throws IOException {
		try {
			// Tracing runs only when the constant core.trace.enabled is true. The end event sits
			// in finally so every start event gets its end, even when the native close throws.
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEvent(6, fd);
			ChannelNatives.closeNative(fd);
		} catch (NativeIOException e) {
			throw NativeIOExceptionHandler.generateNativeIOException(e);
		} finally {
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEventEnd(6);
		}
	}

	/**
	 * Closes the channel.
	 * @throws IOException if something went wrong during the close of the native fd.
	 */
	public void close() throws IOException {
		// A second call throws an IOException with J_EBADF, since a successful close leaves the
		// state invalid.
		nfd.close();
	}

	/**
	 * True if this channel is stream based, false for packet based.
	 * @return true if this channel is stream based, false for packet based.
	 */
	public abstract boolean isStream();

	/**
	 * State of a channel.
	 */
	interface State {

		/**
		 * Checks if the channel is valid. Associates a native file descriptor.
		 * @return true if the channel is valid, false otherwise.
		 */
		public boolean isValid();

		/**
		 * Checks if the channel is closed.
		 * @return true if the channel is closed, false otherwise.
		 */
		public boolean isClosed();

		/**
		 * Returns the native file descriptor associated to the channel.
		 * @return the native file descriptor.
		 * @throws IOException if the channel is invalid.
		 */
		public int getNativeFD() throws IOException;

		/**
		 * Closes the channel.
		 * @throws IOException if the channel can't be closed.
		 */
		public void close() throws IOException;
	}

	/**
	 * Default implementation of a state.
	 */
	public final class StateImpl implements State {

		/**
		 * -1 until a descriptor is set; only meaningful while valid is true.
		 */
		private int native_fd;
		private boolean valid;
		private boolean closed;

		StateImpl() {
			this.native_fd = -1;
			this.valid = false;
			this.closed = false;
		}

		@Override
		public boolean isValid() {
			return this.valid;
		}

		@Override
		public boolean isClosed() {
			synchronized(this) {
				return this.closed;
			}
		}

		@Override
		public int getNativeFD() throws IOException {
			if (!this.valid)
				throw new IOException(Message.at(com.fenreren.errors.NetErrors.getInstance(), NetErrors.J_EBADF));
			return this.native_fd;
		}

		void setNativeFD(int native_fd) throws IOException {
			// Only a valid state refuses a new descriptor; setting one twice in a row gives
			// J_EBADF.
			if (this.valid)
				throw new IOException(Message.at(com.fenreren.errors.NetErrors.getInstance(), NetErrors.J_EBADF));
			this.native_fd = native_fd;
			this.valid = true;
		}

		@Override
		public synchronized void close() throws IOException {
			// Closing a state that never had a descriptor, or was already closed, fails with
			// J_EBADF before any native call.
			if (!this.valid)
				throw new IOException(Message.at(com.fenreren.errors.NetErrors.getInstance(), NetErrors.J_EBADF));

			// Stream channels are shut down before the descriptor is released; packet channels go
			// straight to the native close.
			boolean stream = Channel.this.isStream();
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEvent(5, this.native_fd, stream ? 1 : 0);
			if (stream) {
				// If shutdown fails, the exception leaves before the native close and before the
				// flags change, so the state stays valid and close can be tried again.
				try {
					ChannelNatives.shutdown(this.native_fd);
				} catch (NativeIOException e) {
					if (Constants.getBoolean("core.trace.enabled"))
						NetTracing.getTracer().recordEventEnd(5);
					throw NativeIOExceptionHandler.generateNativeIOException(e);
				}
			}
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEventEnd(5);
			// Same rule here: a failing native close leaves valid true and closed false.
			Channel.close(this.native_fd);

			// Flags change only after the native close returned normally.
			this.valid = false;
			this.closed = true;
		}

		@Override
		public String toString() {
			// Checked before validity because a closed state is also invalid; swapping the tests
			// would print "<<invalid>>" for a closed channel.
			if (this.closed)
				return "<<closed>>";
			if (!this.valid)
				return "<<invalid>>";
			return String.valueOf(this.native_fd);
		}
	}

	/**
	 * Gets the state of this object.
	 * State can be either valid, invalid or closed.
	 * A channel is valid when a native file descriptor has been associated to it.
	 * When a socket is closed, a channel can't be valid.
	 * If a close operation failed, it can be rolled back and still be valid for another close try or a network
	 * operation.
	 * @return the state of this object.
	 */
	public State getState() {
		return this.nfd;
	}

	/**
	 * Sets the specified option value.
	 * @param optionId The ID of the option.
	 * @param optionValue The corresponding value (Integer, Boolean,
	 *                    InetAddress or a NetworkInterface).
	 * @throws SocketException if <code>optionValue</code> is not Integer,
	 *                         Boolean, NetworkInterface or InetAddress object or if the
	 *                         native layer rejects the option.
	 */
	public void setOption(int optionId, Object optionValue) throws SocketException {
		try {
			int fd = nfd.getNativeFD();
			int value;

			if (optionValue instanceof Integer) {
				value = ((Integer) optionValue).intValue();
			} else if (optionValue instanceof Boolean) {
				// false for SO_LINGER becomes -1, the same value getOptionValueInt accepts back
				// for that option.
				value = ((Boolean) optionValue).booleanValue() ?
						1 : 0;
				if (value == 0 &&
						optionId == SocketOptions.SO_LINGER) {
					/* disabled linger is passed as -1 */
					value = -1;
				}
			} else if (optionValue instanceof NetworkInterface) {
				// Each address of the interface is set through a recursive call with an
				// InetAddress. An interface without addresses fails with J_EINVAL; a failure on
				// one address stops the loop with the earlier ones already applied.
				Enumeration<InetAddress> addrs;
				addrs = ((NetworkInterface) optionValue).getInetAddresses();
				if (addrs.hasMoreElements()) {
					do {
						setOption(optionId, addrs.nextElement());
					} while (addrs.hasMoreElements());
				} else {
					throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EINVAL));
				}
				return;
			} else if (optionValue instanceof InetAddress) {
				// Only IPv4 and IPv6 are accepted; the raw 4 or 16 address bytes and their length
				// go to the native layer.
				if (optionValue instanceof Inet4Address || optionValue instanceof Inet6Address) {
					byte[] addr = ((InetAddress) optionValue).getAddress();
					ChannelNatives.setOption(fd, optionId, addr, addr.length);
					return;
				} else {
					throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
				}
			} else
				throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EINVAL));
			// Reached only for Integer and Boolean values; every other branch has returned or
			// thrown.
			ChannelNatives.setOption(fd, optionId, value);
			return;
		} catch (NativeIOException e) {
			throw NativeIOExceptionHandler.generateNativeSocketException(e);
		} catch (IOException e) {
			SocketException ex = new SocketException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}
	}

	/**
	 * Retrieves a socket option value. The returned object depends on the requested option:
	 * <ul>
	 * <li> IP_MCAST_LOOP: returns a Boolean
	 * <li> IP_MULTICAST_IF: returns an InetAddress
	 * <li> IP_MULTICAST_IF2: returns a NetworkInterface
	 * </ul>
	 * @param optionId the option ID.
	 * @return the option value given by <code>optionId</code>
	 * @throws SocketException if <code>optionId</code> is not a valid ID.
	 */
	public Object getOption(int optionId) throws SocketException {
		switch (optionId) {
		// These two options carry an address; all others are read as an int.
		case SocketOptions.IP_MULTICAST_IF2:
		case SocketOptions.IP_MULTICAST_IF:
			// returned object is InetAddress or NetworkInterface
			return getOptionValueByteArray(optionId);
		default:
			return getOptionValueInt(optionId);
		}
	}

	/*
	 * returned object is 0 or 1 as a Boolean, or >= 0 as
	 * an Integer.
	 */
	private Object getOptionValueInt(int optionId) throws SocketException {
		int value;
		try {
			value = ChannelNatives.getOption(nfd.getNativeFD(), optionId);

		} catch (NativeIOException cause) {
			throw NativeIOExceptionHandler.generateNativeSocketException(cause);
		} catch (IOException e) {
			SocketException ex = new SocketException(e.getMessage());
			ex.initCause(e);
			throw ex;
		}

		// A negative result is a native error code turned into its message, e.g. -13 gives
		// "Connection refused". SO_LINGER may return -1, which passes through as an Integer.
		if (value < 0 && !(optionId == SocketOptions.SO_LINGER && value == -1))
			throw new SocketException(Message.at(NetErrors.getInstance(), value));

		// The native read has already happened; options outside both lists are still rejected with
		// J_ENOPROTOOPT.
		switch (optionId) {
		case SocketOptions.IP_TOS:
		case SocketOptions.SO_LINGER:
		case SocketOptions.SO_SNDBUF:
		case SocketOptions.SO_RCVBUF:
		case SocketOptions.SO_TIMEOUT:
			return new Integer(value);

		case SocketOptions.TCP_NODELAY:
		case SocketOptions.SO_REUSEADDR:
		case SocketOptions.SO_KEEPALIVE:
		case SocketOptions.IP_MULTICAST_LOOP:
		case SocketOptions.SO_BROADCAST:
		case SocketOptions.SO_OOBINLINE:
			// For these options any non-zero value reads as true.
			return value != 0;

		default:
			throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_ENOPROTOOPT));
		}
	}

	private Object getOptionValueByteArray(int optionId) throws SocketException {
		// 16 bytes hold an IPv6 address; the native call returns how many bytes it wrote.
		byte[] optionBuffer = new byte[16];
		int ret;
		try {
			ret = ChannelNatives.getOption(nfd.getNativeFD(), optionId, optionBuffer, optionBuffer.length);

			// Trimming to the returned count lets getByAddress see a 4- or 16-byte address instead
			// of a 16-byte buffer holding a shorter one.
			byte[] addr = new byte[ret]; // fit to return value
			System.arraycopy(optionBuffer, 0, addr, 0, addr.length);

			InetAddress inetAddr = InetAddress.getByAddress(addr);

			switch (optionId) {
			case SocketOptions.IP_MULTICAST_IF:
				return inetAddr;

			case SocketOptions.IP_MULTICAST_IF2:
				// NetworkInterface.getByInetAddress returns null when no interface owns the
				// address, so this option can yield null.
				return NetworkInterface.getByInetAddress(inetAddr);

			default:
				throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_ENOPROTOOPT));
			}
		} catch (NativeIOException cause) {
			throw NativeIOExceptionHandler.generateNativeSocketException(cause);
		} catch (SocketException cause) {
			throw cause;
		} catch (UnknownHostException cause) {
			SocketException ex = new SocketException(cause.getMessage());
			ex.initCause(cause);
			throw ex;
		} catch (IOException cause) {
			SocketException ex = new SocketException(cause.getMessage());
			ex.initCause(cause);
			throw ex;
		}
	}

	/**
	 * Binds the channel to the specified address.
	 * This method is used to associate the channel to a port to be able to accept connection requests if the channel
	 * is a TCP channel or to be able to send and receive packets if the channel is a UDP channel.
	 * @param address the port to bind to
	 * @throws IOException if the bind fails
	 */
	public void bind(InetSocketAddress address) throws IOException {
		InetAddress addr = address.getAddress();
		byte[] addressAsBytes = addr.getAddress();
		try {
			int addrLength = addr.getAddress().length;
			// The trace start is recorded before the length check; finally records the end even
			// when the address family is rejected.
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEvent(7, nfd.getNativeFD());

			if (addrLength != 4 && addrLength != 16) {

				throw new SocketException(Message.at(NetErrors.getInstance(), NetErrors.J_EAFNOSUPPORT));
			}
			ChannelNatives.bind(nfd.getNativeFD(), addressAsBytes, address.getPort(), addressAsBytes.length);
		} catch (NativeIOException cause) {
			int errCode = cause.getErrorCode();
			// Address in use and permission denied surface as BindException; every other code goes
			// through the generic socket handler.
			if (errCode == NetErrors.J_EADDRINUSE || errCode == NetErrors.J_EACCES) {
				BindException ex = new BindException(Message.at(NetErrors.getInstance(), errCode));
				ex.initCause(cause);
				throw ex;
			}
			throw NativeIOExceptionHandler.generateNativeSocketException(cause);
		} finally {
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEventEnd(7);
		}
	}

	/**
	 * set stream channel in listen mode to accept connections
	 * @param backlog - max pending requests
	 * @throws IOException if error occurs
	 */
	public void listen(int backlog) throws IOException {
		try {
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEvent(8, nfd.getNativeFD(), backlog);
			ChannelNatives.listen(nfd.getNativeFD(), backlog);
		} catch (NativeIOException cause) {
			throw NativeIOExceptionHandler.generateNativeSocketException(cause);
		} finally {
			if (Constants.getBoolean("core.trace.enabled"))
				NetTracing.getTracer().recordEventEnd(8);
		}
	}

}
