/*
 * Stand-in for the device's TLS library (a device that can't be had): mock of
 * SSLContextSupportNatives, handing on to the simulator's TLS context registry
 * SSLContextManager over the JDK's TLS (SunJSSE).
 */
package com.fenreren.support.net.ssl.natives;

import java.nio.charset.StandardCharsets;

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

	public static int createContext(int protocol, boolean clientMode, boolean retry) {
		try {
			return createContext(protocol, clientMode);
		} catch (NativeIOException e) {
			return -1;
		}
	}

	public static int closeContext(int contextID, boolean retry) {
		freeContext(contextID);
		return 0;
	}

	public static int clearTrustStore(int contextID, boolean retry) {
		try {
			SSLContextManager.clearTrustStore(contextID);
			return 0;
		} catch (Exception e) {
			return SSLErrorConstants.J_UNKNOWN_ERROR;
		}
	}

	public static int clearKeyStore(int contextID, boolean retry) {
		try {
			SSLContextManager.clearKeyStore(contextID);
			return 0;
		} catch (Exception e) {
			return SSLErrorConstants.J_UNKNOWN_ERROR;
		}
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
			return keyError(key, offset, length);
		}
	}

	/** The object identifiers of the key algorithms EC (1.2.840.10045.2.1) and DH (1.2.840.113549.1.3.1), in DER. */
	private static final String EC_KEY = "*\u0086H\u00CE=\u0002\u0001";
	private static final String DH_KEY = "*\u0086H\u0086\u00F7\r\u0001\u0003\u0001";

	/** @return the key error of the device for the kind of key that its header names, RSA when none */
	private static int keyError(byte[] key, int offset, int length) {
		String header = new String(key, offset, Math.min(length, 32), StandardCharsets.ISO_8859_1);
		return header.contains(EC_KEY) ? SSLErrorConstants.J_ASN_ECC_KEY_ERROR
				: header.contains(DH_KEY) ? SSLErrorConstants.J_ASN_DH_KEY_ERROR : SSLErrorConstants.J_ASN_RSA_KEY_ERROR;
	}
}
