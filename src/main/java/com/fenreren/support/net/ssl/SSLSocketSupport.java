package com.fenreren.support.net.ssl;

import com.fenreren.support.net.NetworkResources;
import com.fenreren.support.net.ssl.natives.SSLSocketSupportNatives;

import ej.bon.Immortals;
import ej.error.Message;
import ej.sni.SNI;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

/**
 * This class encapsulates the requests received from SSL Socket Implementation.
 *
 */
public class SSLSocketSupport {

	private static boolean initialized = false;

	static {
		// Loading this class is enough to run the native initialization.
		initialize();
	}

	public static void initialize() {
		// The flag is set only after the native call succeeds, because a failure throws first; a
		// later call then tries again.
		if (!initialized) {
			int result = SSLSocketSupportNatives.initialize();
			if (result < 0) {
				throw new RuntimeException("SSL initialization failed");
			}
		}
		initialized = true;
	}

	/**
	 * Creates a native implementation of the SSL Socket
	 * 
	 * @param contextid
	 *            the context ID reference
	 * @param fd
	 *            the file descriptor linked to the socket
	 * @param host
	 *            the host this socket will communicate with
	 * @param autoclose
	 *            whether the underlying socket is to be closed along with the SSL Socket
	 * @param isClientMode
	 *            isClientMode parameter
	 * @param needClientAuth
	 *            is a client authentication flag set on the true or false value
	 * 
	 * @return The SSL socket ID reference
	 * 
	 * @throws SSLException
	 *             If the hostname could not be set or the SSL Socket could not be created
	 */
	public static int create(int contextid, int fd, String host, boolean autoclose, boolean isClientMode,
			boolean needClientAuth) throws SSLException {
		// HOSTNAME_BUFFER stays locked through the native call because that call reads from it.
		synchronized (SSLResources.HOSTNAME_BUFFER) {
			byte[] hostname = SSLResources.HOSTNAME_BUFFER;
			int hostLength = 0;
			if (host != null) {
				try {
					SNI.toCString(host, hostname);
					// The length counts the terminating NUL written by toCString. For example,
					// "example.com" (11 chars) gives 12, and a null host gives 0.
					hostLength = host.length() + 1;
				} catch (IndexOutOfBoundsException e) {
					throw new SSLException("Could not set the hostname");
				}
			}

			int ret = SSLSocketSupportNatives.create(contextid, fd, hostname, hostLength, autoclose, isClientMode,
					needClientAuth, false);
			// the native call is repeated with the retry flag while it returns -4
			while (ret == -4) {
				ret = SSLSocketSupportNatives.create(contextid, fd, hostname, hostLength, autoclose, isClientMode,
						needClientAuth, true);
			}
			// Only -1 raises an exception here; any other value is returned as the socket ID.
			if (ret == -1) {
				throw new SSLException("Could not create the underlying SSL Socket");
			}

			return ret;
		}
	}

	/**
	 * Close the called socket
	 * 
	 * @param socket
	 *            the socket.
	 * @param autoclose
	 *            the autoclose flag
	 * 
	 * @throws SSLException
	 *             If an error occurs while closing the socket
	 */
	public static void close(SSLSocketImpl socket, boolean autoclose) throws SSLException {
		int ret = -1;
		int sslid = socket.getSSLID();
		int fd = socket.getFD();

		ret = SSLSocketSupportNatives.close(sslid, fd, autoclose, false);
		while (ret == -4) {
			ret = SSLSocketSupportNatives.close(sslid, fd, autoclose, true);
		}
		if (ret < 0) {
			throw new SSLException(Message.at(SSLErrorMessages.getInstance(), ret));
		}
	}

	/**
	 * Free the underlying SSL associated to the socket
	 * 
	 * @param socket
	 *            the socket.
	 * 
	 * @throws SSLException
	 *             If an error occurs while freeing the SSL
	 */
	public static void freeSSL(SSLSocketImpl socket) throws SSLException {
		int ret = -1;
		int sslid = socket.getSSLID();

		ret = SSLSocketSupportNatives.freeSSL(sslid, false);
		while (ret == -4) {
			ret = SSLSocketSupportNatives.freeSSL(sslid, true);
		}
		if (ret < 0) {
			throw new SSLException(Message.at(SSLErrorMessages.getInstance(), ret));
		}
	}

	/**
	 * Start the HandShake process
	 * 
	 * @param socket
	 *            the socket.
	 * @throws SSLException
	 *             If an error occurs while initializing the Client side of the handshake
	 */
	public static void initialClientHandShake(SSLSocketImpl socket) throws SSLException {
		int ret = -1;
		int sslid = socket.getSSLID();
		int fd = socket.getFD();

		ret = SSLSocketSupportNatives.initialClientHandShake(sslid, fd, false);
		while (ret == -4) {
			ret = SSLSocketSupportNatives.initialClientHandShake(sslid, fd, true);
		}
		if (ret < 0) {
			// Handshake failures surface as SSLHandshakeException carrying the mapped native error
			// message.
			throw new SSLHandshakeException(Message.at(SSLErrorMessages.getInstance(), ret));
		}
	}

	/**
	 * Start the handShake
	 * 
	 * @param socket
	 *            the socket.
	 * @throws SSLException
	 *             If an error occurs while initializing the Server side of the handshake
	 */
	public static void initialServerHandShake(SSLSocketImpl socket) throws SSLException {
		int ret = -1;
		int sslid = socket.getSSLID();
		int fd = socket.getFD();

		ret = SSLSocketSupportNatives.initialServerHandShake(sslid, fd, false);
		while (ret == -4) {
			ret = SSLSocketSupportNatives.initialServerHandShake(sslid, fd, true);
		}
		if (ret < 0) {
			throw new SSLHandshakeException(Message.at(SSLErrorMessages.getInstance(), ret));
		}
	}

	/**
	 * Read data from the socket
	 * 
	 * @param socket
	 *            the socket.
	 * @param buf
	 *            the buffer to read into.
	 * @param offset
	 *            the buffer offset
	 * @param length
	 *            the buffer length
	 * 
	 * @return The number of bytes read, or -1 if the end of the stream is reached.
	 * 
	 * @throws IOException
	 *             If an error occurs while reading the stream
	 */
	public static int read(SSLSocketImpl socket, byte[] buf, int offset, int length) throws IOException {
		// An immortal caller buffer goes straight to the native call; any other buffer is read
		// through a pooled immortal IO buffer.
		final boolean isImmortalData = Immortals.isImmortal(buf);
		byte[] immortal;
		int len;
		int immortalOffset;
		if (isImmortalData) {
			immortal = buf;
			len = length;
			immortalOffset = offset;
		} else {
			immortal = NetworkResources.reserveIOResource();
			// The read is capped at the pooled buffer's size. With length 4096 and a 1024-byte
			// pool buffer, one call returns at most 1024 bytes.
			len = Math.min(length, immortal.length);
			immortalOffset = 0;
		}

		try {
			int ret = 0;
			int sslid = socket.getSSLID();
			int fd = socket.getFD();
			ret = SSLSocketSupportNatives.read(sslid, fd, immortal, immortalOffset, len, false);
			while (ret == -4) {
				ret = SSLSocketSupportNatives.read(sslid, fd, immortal, immortalOffset, len, true);
			}
			// Bytes are copied back only for a positive count; -1 (end of stream) is returned
			// unchanged.
			if (ret > 0 && !isImmortalData) {
				System.arraycopy(immortal, immortalOffset, buf, offset, ret);
			}

			if (ret < -1) {
				// -3 reports a read timeout
				if (ret == -3) {
					throw new SocketTimeoutException();
				}
				throw new IOException(Message.at(SSLErrorMessages.getInstance(), ret));
			}
			return ret;
		} finally {
			// The pooled buffer is given back on every path, including exceptions.
			if (!isImmortalData) {
				NetworkResources.releaseIOResource(immortal);
			}
		}
	}

	/**
	 * Return the number of available bytes
	 * 
	 * @param socket
	 *            the socket
	 * @return the number of bytes that are available to read on this node.
	 * @throws IOException
	 *             If an error occurs while querying the socket
	 */
	public static int available(SSLSocketImpl socket) throws IOException {
		int ret = SSLSocketSupportNatives.available(socket.getSSLID(), false);
		while (ret == -4) {
			ret = SSLSocketSupportNatives.available(socket.getSSLID(), true);
		}
		if (ret < 0) {
			throw new IOException(Message.at(SSLErrorMessages.getInstance(), ret));
		}
		return ret;
	}

	/**
	 * Write data 'buf' on the socket
	 * 
	 * @param socket
	 *            the socket.
	 * @param buf
	 *            the buffer holding the data to write
	 * @param offset
	 *            the offset
	 * @param length
	 *            the buffer length
	 * 
	 * @return The total number of written bytes
	 * 
	 * @throws IOException
	 *             if error occurs while writing on the socket.
	 */

	public static int write(SSLSocketImpl socket, byte[] buf, int offset, int length) throws IOException {
		int writtenBytes = 0;
		int immortalOffset = 0;

		// Non-immortal data is copied in chunks through a pooled immortal buffer and sent one
		// chunk per native call.
		final boolean isImmortalData = Immortals.isImmortal(buf);
		final byte[] immortal;
		if (isImmortalData) {
			immortal = buf;
		} else {
			immortal = NetworkResources.reserveIOResource();
		}

		try {
			int ret = 0;
			int sslid = socket.getSSLID();
			int fd = socket.getFD();
			int remaining;
			// The loop runs until all length bytes are written. offset moves by the count actually
			// written, so a short native write makes the next chunk start at the first unsent
			// byte.
			while ((remaining = (length - writtenBytes)) > 0) {
				// With length 3000 and a 1024-byte pool buffer, the chunks are 1024, 1024 and 952
				// bytes when each write is complete.
				int len = Math.min(remaining, immortal.length);
				if (!isImmortalData) {
					System.arraycopy(buf, offset, immortal, immortalOffset, len);
				} else {
					immortalOffset = offset;
				}

				ret = SSLSocketSupportNatives.write(sslid, fd, immortal, immortalOffset, len, false);
				while (ret == -4) {
					ret = SSLSocketSupportNatives.write(sslid, fd, immortal, immortalOffset, len, true);
				}
				// A return of 0 is treated as an error as well, which stops the loop from spinning
				// without progress.
				if (ret <= 0) {
					throw new IOException(Message.at(SSLErrorMessages.getInstance(), ret));
				}

				writtenBytes += ret;
				offset += ret;
			}
		} finally {
			if (!isImmortalData) {
				NetworkResources.releaseIOResource(immortal);
			}
		}
		return writtenBytes;
	}
}
