/*
 * Stand-in for the device's TLS library (a device that can't be had): mock of
 * SSLContextSupportNatives, handing on to the simulator's TLS context registry
 * SSLContextManager over the JDK's TLS (SunJSSE).
 */
package com.fenreren.support.net.ssl.natives;

import javax.net.ssl.SSLContext;

import com.fenreren.support.net.ssl.SSLContextManager;
import com.fenreren.support.net.ssl.SSLErrorConstants;

import ej.sni.NativeIOException;

public class SSLContextSupportNativesMock {

	/** The JDK's protocol names, by the ordinal of the device's protocol versions. */
	private static final String[] PROTOCOLS = { "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "DTLSv1.0", "DTLSv1.2", "TLSv1.3" };

	public static int createContext(int protocol, boolean clientMode) throws NativeIOException {
		try {
			int contextID = SSLContextManager.addContext(SSLContext.getInstance(PROTOCOLS[protocol], "SunJSSE"));
			SSLContextManager.clearTrustStore(contextID);
			return contextID;
		} catch (Exception e) {
			throw new NativeIOException(SSLErrorConstants.J_UNKNOWN_ERROR, e.toString(), e);
		}
	}

	public static void freeContext(int contextID) {
		SSLContextManager.closeContext(contextID);
	}

	public static int addTrustedCert(int contextID, byte[] cert, int offset, int length, int format, boolean retry) {
		try {
			SSLContextManager.addTrustedCert(contextID, cert, offset, length);
			return 0;
		} catch (Exception e) {
			return SSLErrorConstants.J_CERT_PARSE_ERROR;
		}
	}

	public static int initChainBuffer(int contextID, int nbChainCerts, int chainCertsTotalSize, boolean retry) {
		return chainCertsTotalSize;
	}

	public static int setCertificate(int contextID, byte[] cert, int offset, int length, int format, boolean retry) {
		try {
			SSLContextManager.setCertificate(contextID, cert, offset, length);
			return 0;
		} catch (Exception e) {
			return SSLErrorConstants.J_CERT_PARSE_ERROR;
		}
	}

	public static int addChainCertificate(int contextID, byte[] cert, int offset, int length, int format,
			int chainBufferSize, boolean retry) {
		return setCertificate(contextID, cert, offset, length, format, retry);
	}

	public static int setPrivateKey(int contextID, byte[] key, int offset, int length, byte[] password,
			int passwordOffset, int passwordLength, boolean retry) {
		try {
			SSLContextManager.setPrivateKey(contextID, key, offset, length,
					passwordLength == 0 ? null : new String(password, passwordOffset, passwordLength));
			return 0;
		} catch (Exception e) {
			return SSLErrorConstants.J_ASN_RSA_KEY_ERROR;
		}
	}
}
