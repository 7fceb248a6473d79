package com.fenreren.support.net.ssl.natives;

import ej.sni.NativeIOException;

/**
 * Natives of the TLS contexts. The first two are called by {@link com.fenreren.support.net.ssl.AbstractSSLContext}
 * and throw on error; the others are called by {@link com.fenreren.support.net.ssl.SSLContextSupport}: they
 * return a negative code on error, and -4 when the call is to be made again with <code>retry</code> true.
 * A certificate or key is given at <code>offset</code> in a buffer, of <code>length</code> bytes.
 */
public class SSLContextSupportNatives {

	/**
	 * @param protocol the ordinal of the context's protocol version
	 * @return the identifier of the new context
	 */
	native public static int createContext(int protocol, boolean clientMode) throws NativeIOException;

	native public static void freeContext(int contextID) throws NativeIOException;

	native public static int createContext(int protocol, boolean clientMode, boolean retry);

	native public static int closeContext(int contextID, boolean retry);

	native public static int addTrustedCert(int contextID, byte[] cert, int offset, int length, int format, boolean retry);

	native public static int clearTrustStore(int contextID, boolean retry);

	native public static int clearKeyStore(int contextID, boolean retry);

	/**
	 * @return the size of the buffer that holds the chain of the context's certificate
	 */
	native public static int initChainBuffer(int contextID, int nbChainCerts, int chainCertsTotalSize, boolean retry);

	native public static int setCertificate(int contextID, byte[] cert, int offset, int length, int format, boolean retry);

	native public static int setPrivateKey(int contextID, byte[] key, int offset, int length, byte[] password,
			int passwordOffset, int passwordLength, boolean retry);

	native public static int addChainCertificate(int contextID, byte[] cert, int offset, int length, int format,
			int chainBufferSize, boolean retry);
}
