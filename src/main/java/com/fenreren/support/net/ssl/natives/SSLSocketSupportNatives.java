package com.fenreren.support.net.ssl.natives;

import ej.sni.NativeIOException;

/**
 * Natives of the TLS sockets, over the network descriptor <code>fd</code>. The forms that throw are called
 * by {@link com.fenreren.support.net.ssl.SSLSocketImpl} and its streams, with the platform time the call
 * starts at and the socket's timeout in milliseconds (0 for none); the forms with <code>retry</code> are
 * called by {@link com.fenreren.support.net.ssl.SSLSocketSupport}: they return a negative code on error, and
 * -4 when the call is to be made again with <code>retry</code> true.
 */
public class SSLSocketSupportNatives {

	/**
	 * @return the identifier of the new TLS socket
	 */
	native public static int create(int contextID, int fd, byte[] host, int hostLength, boolean autoClose,
			boolean clientMode, boolean needClientAuth) throws NativeIOException;

	native public static void initialClientHandShake(int sslID, int fd, long absoluteStartTime, int timeout)
			throws NativeIOException;

	native public static void initialServerHandShake(int sslID, int fd, long absoluteStartTime, int timeout)
			throws NativeIOException;

	native public static void shutdown(int sslID, int fd, boolean autoClose, long absoluteStartTime, int timeout)
			throws NativeIOException;

	native public static void freeSSL(int sslID) throws NativeIOException;

	/**
	 * @return the number of bytes read, or -1 at the end of the stream
	 */
	native public static int read(int sslID, int fd, byte[] buffer, int offset, int length, long absoluteStartTime,
			int timeout) throws NativeIOException;

	native public static int available(int sslID) throws NativeIOException;

	/**
	 * @return the number of bytes written
	 */
	native public static int write(int sslID, int fd, byte[] buffer, int offset, int length, long absoluteStartTime,
			int timeout) throws NativeIOException;

	native public static int initialize();

	native public static int create(int contextID, int fd, byte[] host, int hostLength, boolean autoClose,
			boolean clientMode, boolean needClientAuth, boolean retry);

	native public static int close(int sslID, int fd, boolean autoClose, boolean retry);

	native public static int freeSSL(int sslID, boolean retry);

	native public static int initialClientHandShake(int sslID, int fd, boolean retry);

	native public static int initialServerHandShake(int sslID, int fd, boolean retry);

	native public static int read(int sslID, int fd, byte[] buffer, int offset, int length, boolean retry);

	native public static int available(int sslID, boolean retry);

	native public static int write(int sslID, int fd, byte[] buffer, int offset, int length, boolean retry);
}
