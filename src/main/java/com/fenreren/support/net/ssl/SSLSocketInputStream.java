package com.fenreren.support.net.ssl;

import com.fenreren.support.net.ssl.natives.SSLSocketSupportNatives;
import com.fenreren.support.net.ssl.util.NativeIOExceptionHandler;

import ej.bon.Util;
import ej.sni.NativeIOException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

/**
 * Input stream reading the decrypted data of an SSLSocketImpl.
 *
 */
class SSLSocketInputStream extends InputStream {

	private final SSLSocketImpl socket;

	public SSLSocketInputStream(SSLSocketImpl socket) {
		this.socket = socket;
	}

	// -------------------------------------------------------------------------
	// InputStream overwritten methods
	// -------------------------------------------------------------------------
	/**
	 * Read data from specific position of the receive buffer.
	 * 
	 * @param b
	 *            the buffer into which the data is read.
	 * @param off
	 *            The start offset of the data.
	 * @param length
	 *            The max size to read
	 * @return the number of read elements.
	 * @throws IOException
	 *             throw by the native level
	 * 
	 */
	@Override
	public int read(byte[] b, int off, int length) throws IOException {
		// always test if parameters are correct
		if ((length <= 0) || (off < 0) || (off + length > b.length)) {
			// special case:
			if (length == 0) {
				return 0;
			}
			throw new ArrayIndexOutOfBoundsException();
		}

		// Initial handshake
		socket.doHandShake(false);

		// make a native call to read.
		long absoluteStartTime = Util.platformTimeMillis(); // to interract with the
														// scheduler.
		try {
			int e = SSLSocketSupportNatives.read(socket.getSSLID(),
					socket.getFD(), b, off, length, absoluteStartTime,
					socket.getSoTimeout());
			if (e > 0) {
				return e;
			}
		} catch (NativeIOException e) {
			throw NativeIOExceptionHandler.generateNativeIOException(e);
		}
		if (socket.isClosed()) {
			throw new SocketException("Socket closed");
		}
		return -1;
	}

	/**
	 * Read data from the receive buffer.
	 * 
	 * @return the next byte available.
	 * @throws IOException
	 *             throw by the native level or if the stream is closed.
	 */
	@Override
	public int read() throws IOException {
		byte temp[] = new byte[1];
		int e = read(temp, 0, 1);
		if (e <= 0) {
			return -1;
		} // end of if
		return temp[0] & 0xFF; // return the correct value.
	}

	/**
	 * Returns the number of elements (bytes) available in the stream (without
	 * blocking). <p>
	 * Returns 0 while the socket is not created on the native side.
	 * 
	 * @return the number of element available.
	 */
	@Override
	public int available() throws IOException {
		if (socket.isClosed()) {
			throw new IOException("Stream closed.");
		}

		if (!socket.isCreated()) {
			return 0;
		}
		try {
			return SSLSocketSupportNatives.available(socket.getSSLID());
		} catch (NativeIOException e) {
			throw NativeIOExceptionHandler.generateNativeIOException(e);
		}
	}

	/**
	 * Close the stream and release the allocated resources.
	 */
	@Override
	public void close() throws IOException {
		socket.close();
	}
}
