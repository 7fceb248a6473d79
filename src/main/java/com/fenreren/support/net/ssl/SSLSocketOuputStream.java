package com.fenreren.support.net.ssl;

import com.fenreren.support.net.ssl.natives.SSLSocketSupportNatives;
import com.fenreren.support.net.ssl.util.NativeIOExceptionHandler;

import ej.bon.Util;
import ej.sni.NativeIOException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * Output stream writing data through an SSLSocketImpl.
 */
class SSLSocketOuputStream extends OutputStream {

	private final SSLSocketImpl socket;

	public SSLSocketOuputStream(SSLSocketImpl socket) {
		this.socket = socket;
	}

	/**
	 * Write data to the socket.
	 * 
	 * @param b
	 *            the buffer from which the data is written.
	 * @param off
	 *            The start offset of the data
	 * @param length
	 *            The number of bytes that have to be written
	 */
	@Override
	public void write(byte[] b, int off, int length) throws IOException {
		// test if parameters are correct
		if ((length <= 0) || (off < 0) || (off + length > b.length)) {
			// special case:
			if (length == 0) {
				return;
			}
			throw new ArrayIndexOutOfBoundsException();
		}

		// Initial handshake
		socket.doHandShake(false);

		// write until all the data is sent.
		try {
			int writeIndex = off; // buffer
			int sslID = socket.getSSLID(); // ssl id
			int remainingLength = length; // number of remaining element to write
			int fd = socket.getFD();
			while (remainingLength > 0) {
				// make the native call.
				// Get the current time
				long absoluteStartTime = Util.platformTimeMillis();
				int ret = SSLSocketSupportNatives.write(sslID, fd, b,
						writeIndex, remainingLength, absoluteStartTime,
						socket.getSoTimeout());
				remainingLength -= ret;
				writeIndex += ret;
			}
		} catch (NativeIOException e) {
			if (socket.isClosed()) {
				throw new SocketException("socket closed");
			}
			// Exception on write, throw IOE
			throw NativeIOExceptionHandler.generateNativeIOException(e);
		}
	}

	/**
	 * Send one byte over
	 */
	@Override
	public void write(int b) throws IOException {
		byte[] temp = new byte[1];
		temp[0] = (byte) b;
		write(temp, 0, 1);
	}

	// -------------------------------------------------------------------------
	// inherited from OutputStream.
	// -------------------------------------------------------------------------
	/**
	 * Close the stream and release the allocated resources.
	 */
	@Override
	public void close() throws IOException {
		socket.close();
	}
}
