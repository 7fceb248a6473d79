/*
 * Stand-in for the device's TLS library (a device that can't be had): mock of
 * SSLSocketSupportNatives, doing the TLS of each socket with the JDK's TLS
 * over the raw socket that the network mock holds for the descriptor.
 */
package com.fenreren.support.net.ssl.natives;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.SocketChannel;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import com.fenreren.support.net.natives.NetDescriptors;
import com.fenreren.support.net.ssl.SSLContextManager;
import com.fenreren.support.net.ssl.SSLErrorConstants;

import ej.sni.NativeIOException;

public class SSLSocketSupportNativesMock {

	private static final Map<Integer, SSLSocket> SOCKETS = new HashMap<>();
	private static int NextID = 1;

	private static synchronized SSLSocket socket(int sslID) throws NativeIOException {
		SSLSocket socket = SOCKETS.get(sslID);
		if (socket == null) {
			throw new NativeIOException(SSLErrorConstants.J_SOCKET_ERROR, "No TLS socket " + sslID);
		}
		return socket;
	}

	/** @return the device's error for an error of the JDK's TLS */
	private static NativeIOException error(IOException e) {
		int code;
		if (e instanceof SocketTimeoutException) {
			code = SSLErrorConstants.J_SOCKET_TIMEOUT;
		} else if (certificateError(e)) {
			code = SSLErrorConstants.J_VERIFY_CERT_ERROR;
		} else if (e instanceof SSLHandshakeException) {
			code = SSLErrorConstants.J_FATAL_ERROR;
		} else if (String.valueOf(e.getMessage()).contains("reset")) {
			code = SSLErrorConstants.J_CONNECTION_RESET;
		} else {
			code = SSLErrorConstants.J_SOCKET_ERROR;
		}
		return new NativeIOException(code, e.getMessage(), e);
	}

	/** @return true if the certificates of the peer could not be verified */
	private static boolean certificateError(Throwable e) {
		for (Throwable cause = e; cause != null; cause = cause.getCause()) {
			if (cause instanceof GeneralSecurityException) {
				return true;
			}
		}
		return false;
	}

	public static int initialize() {
		return 0;
	}

	public static synchronized int create(int contextID, int fd, byte[] host, int hostLength, boolean autoClose,
			boolean clientMode, boolean needClientAuth) throws NativeIOException {
		try {
			Socket raw = ((SocketChannel) NetDescriptors.get(fd)).socket();
			InetSocketAddress peer = (InetSocketAddress) raw.getRemoteSocketAddress();
			String peerHost = hostLength > 0 ? new String(host, 0, hostLength) : peer.getHostString();
			SSLContext context = SSLContextManager.getContext(contextID);
			SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(raw, peerHost, peer.getPort(), false);
			socket.setUseClientMode(clientMode);
			// the context's version alone, on both sides
			socket.setEnabledProtocols(new String[] { context.getProtocol() });
			if (!clientMode) {
				socket.setNeedClientAuth(needClientAuth);
			}
			SOCKETS.put(NextID, socket);
			return NextID++;
		} catch (IOException e) {
			throw error(e);
		}
	}

	private static void handshake(int sslID, int timeout) throws NativeIOException {
		try {
			SSLSocket socket = socket(sslID);
			socket.setSoTimeout(timeout);
			socket.startHandshake();
		} catch (IOException e) {
			throw error(e);
		}
	}

	public static void initialClientHandShake(int sslID, int fd, long absoluteStartTime, int timeout) throws NativeIOException {
		handshake(sslID, timeout);
	}

	public static void initialServerHandShake(int sslID, int fd, long absoluteStartTime, int timeout) throws NativeIOException {
		handshake(sslID, timeout);
	}

	public static void shutdown(int sslID, int fd, boolean autoClose, long absoluteStartTime, int timeout)
			throws NativeIOException {
		try {
			SSLSocket socket = socket(sslID);
			socket.setSoTimeout(timeout == 0 ? 1000 : timeout);
			socket.close();
		} catch (IOException e) {
			throw error(e);
		}
	}

	public static synchronized void freeSSL(int sslID) {
		SOCKETS.remove(sslID);
	}

	public static int read(int sslID, int fd, byte[] buffer, int offset, int length, long absoluteStartTime, int timeout)
			throws NativeIOException {
		try {
			SSLSocket socket = socket(sslID);
			socket.setSoTimeout(timeout);
			return socket.getInputStream().read(buffer, offset, length);
		} catch (IOException e) {
			throw error(e);
		}
	}

	public static int available(int sslID) throws NativeIOException {
		try {
			return socket(sslID).getInputStream().available();
		} catch (IOException e) {
			throw error(e);
		}
	}

	public static int write(int sslID, int fd, byte[] buffer, int offset, int length, long absoluteStartTime, int timeout)
			throws NativeIOException {
		try {
			socket(sslID).getOutputStream().write(buffer, offset, length);
			return length;
		} catch (IOException e) {
			throw error(e);
		}
	}

	/* The forms that answer an error code instead of throwing. */

	public static int create(int contextID, int fd, byte[] host, int hostLength, boolean autoClose, boolean clientMode,
			boolean needClientAuth, boolean retry) {
		try {
			// the length counts the terminating NUL
			return create(contextID, fd, host, Math.max(hostLength - 1, 0), autoClose, clientMode, needClientAuth);
		} catch (NativeIOException e) {
			return -1;
		}
	}

	public static int close(int sslID, int fd, boolean autoClose, boolean retry) {
		try {
			shutdown(sslID, fd, autoClose, 0, 0);
			return 0;
		} catch (NativeIOException e) {
			return e.getErrorCode();
		}
	}

	public static int freeSSL(int sslID, boolean retry) {
		freeSSL(sslID);
		return 0;
	}

	public static int initialClientHandShake(int sslID, int fd, boolean retry) {
		return initialServerHandShake(sslID, fd, retry);
	}

	public static int initialServerHandShake(int sslID, int fd, boolean retry) {
		try {
			handshake(sslID, 0);
			return 0;
		} catch (NativeIOException e) {
			return e.getErrorCode();
		}
	}

	public static int read(int sslID, int fd, byte[] buffer, int offset, int length, boolean retry) {
		try {
			return read(sslID, fd, buffer, offset, length, 0, 0);
		} catch (NativeIOException e) {
			return e.getErrorCode();
		}
	}

	public static int available(int sslID, boolean retry) {
		try {
			return available(sslID);
		} catch (NativeIOException e) {
			return e.getErrorCode();
		}
	}

	public static int write(int sslID, int fd, byte[] buffer, int offset, int length, boolean retry) {
		try {
			return write(sslID, fd, buffer, offset, length, 0, 0);
		} catch (NativeIOException e) {
			return e.getErrorCode();
		}
	}
}
