package com.fenreren.support.net.ssl;

import com.fenreren.support.net.ssl.natives.SSLContextSupportNatives;
import com.fenreren.support.security.x509.X509CertImpl;
import com.fenreren.support.security.x509.X509KeyImpl;

import ej.error.Message;
import ej.sni.SNI;

import java.security.KeyManagementException;
import java.security.cert.CertificateEncodingException;

import javax.net.ssl.SSLException;

/**
 * This class encapsulates the requests received from the SSLContext.
 *
 */
public class SSLContextSupport {

	static {
		// Loading this class first runs the native SSL initialization, so every context call below
		// finds the natives ready.
		SSLSocketSupport.initialize();
	}

	/**
	 * Creates a SSLContext native implementation.
	 * 
	 * @param protocol
	 *            the protocol to set on the context
	 * @param useClientMode
	 *            indicates if the Context will have to create a client or a server.
	 * @return the context ID reference
	 * 
	 * @throws SSLException
	 *             If the underlying SSLContext could not be created
	 */
	public static int createContext(AbstractSSLContext.ProtocolVersion protocol, boolean useClientMode)
			throws SSLException {
		// The enum ordinal is what the native side receives, so reordering ProtocolVersion changes
		// the protocol that gets selected.
		int protocolID = protocol.ordinal();
		// A return of -4 asks for the same call again with the retry flag set, and the loop
		// repeats until another value comes back; every native wrapper in this class works the
		// same way.
		int ret = SSLContextSupportNatives.createContext(protocolID, useClientMode, false);
		// the native call is repeated with the retry flag while it returns -4
		while (ret == -4) {
			ret = SSLContextSupportNatives.createContext(protocolID, useClientMode, true);
		}
		// Only -1 raises an exception here; any other value is returned as the context ID.
		if (ret == -1) {
			throw new SSLException("Could not create the underlying SSLContext");
		}

		return ret;
	}

	/**
	 * Close the current context.
	 * 
	 * @param ctxID
	 *            the context ID reference
	 * 
	 * @throws SSLException
	 *             If an error occurs while closing SSLContext
	 */
	public static void closeContext(int ctxID) throws SSLException {
		int ret = SSLContextSupportNatives.closeContext(ctxID, false);
		while (ret == -4) {
			ret = SSLContextSupportNatives.closeContext(ctxID, true);
		}
		// Any negative return counts as a failure to release the context.
		if (ret < 0) {
			throw new SSLException("Could not release the underlying SSLContext");
		}
	}

	/**
	 * Add a certificate to the context trustStore
	 * 
	 * @param contextID
	 *            The context ID reference
	 * @param cert
	 *            the certificate to add to the trustStore
	 * @throws KeyManagementException
	 *             If an error occurs while dealing with Private / Public Key management
	 * @throws CertificateEncodingException
	 *             If an error occurs while reading the certificate.
	 */
	public static void addTrustedCert(int contextID, X509CertImpl cert)
			throws KeyManagementException, CertificateEncodingException {
		// CERT_BUFFER is one shared buffer used by every certificate and key call, so it stays
		// locked from the copy until the native call has finished reading it.
		synchronized (SSLResources.CERT_BUFFER) {
			byte[] certBuffer = SSLResources.CERT_BUFFER;
			int len = cert.getEncoded().length;
			try {
				System.arraycopy(cert.getEncoded(), 0, certBuffer, 0, len);
			} catch (IndexOutOfBoundsException e) {
				throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), SSLErrorConstants.J_BIG_CERT_OR_KEY_SIZE_ERROR));
			}

			// The encoding format is passed as its enum ordinal, so the enum order must match what
			// the native side expects.
			int format = cert.getEncodingFormat().ordinal();
			int ret = SSLContextSupportNatives.addTrustedCert(contextID, certBuffer, 0, len, format, false);
			while (ret == -4) {
				ret = SSLContextSupportNatives.addTrustedCert(contextID, certBuffer, 0, len, format, true);
			}
			if (ret < 0) {
				// Negative native codes are turned into messages through SSLErrorMessages.
				throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), ret));
			}
		}
	}

	/**
	 * Clear the trustStore of its certificates.
	 * 
	 * @param contextID
	 *            The context ID reference
	 * @throws KeyManagementException
	 *             If an error occurs while dealing with Private / Public Key management
	 */
	public static void clearTrustStore(int contextID) throws KeyManagementException {
		int ret = SSLContextSupportNatives.clearTrustStore(contextID, false);
		while (ret == -4) {
			ret = SSLContextSupportNatives.clearTrustStore(contextID, true);
		}
		if (ret < 0) {
			throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), ret));
		}
	}

	/**
	 * Clear the keyStore of its certificates.
	 * 
	 * @param contextID
	 *            The context ID reference
	 * @throws KeyManagementException
	 *             If an error occurs while dealing with Private / Public Key management
	 */
	public static void clearKeyStore(int contextID) throws KeyManagementException {
		int ret = SSLContextSupportNatives.clearKeyStore(contextID, false);
		while (ret == -4) {
			ret = SSLContextSupportNatives.clearKeyStore(contextID, true);
		}
		if (ret < 0) {
			throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), ret));
		}
	}

	/**
	 * Use these credentials if server is used in client authentication.
	 * 
	 * @param contextID
	 *            the context ID reference
	 * @param key
	 *            the private key to set
	 * @param password
	 *            the private key password
	 * @param certs
	 *            the certificate chain to set
	 * @throws KeyManagementException
	 *             If an error occurs while dealing with Private / Public Key management
	 * @throws CertificateEncodingException
	 *             If an error occurs while reading the certificate.
	 */
	public static void useCredentials(int contextID, X509KeyImpl key, String password, X509CertImpl certs[])
			throws KeyManagementException, CertificateEncodingException {
		// Does nothing when the key or the certificates are missing, or when the array is empty.
		if (key != null && certs != null && certs.length > 0) {
			// certs[0] is set as the context's own certificate, and the remaining entries form the
			// chain. The private key is set after it.
			setCertificate(contextID, certs[0]);
			setPrivateKey(contextID, key, password);
			// The chain is measured before anything is added, so the native side can size its
			// chain buffer in one step. For example, three certs whose entries 1 and 2 encode to
			// 900 and 700 bytes give nbChainCerts = 2 and chainCertsTotalSize = 1600.
			int chainCertsTotalSize = 0;
			int nbChainCerts = certs.length - 1;
			for (int i = 1; i <= nbChainCerts; i++) {
				chainCertsTotalSize += certs[i].getEncoded().length;
			}

			// The size returned here is passed back unchanged with each chain certificate added
			// below.
			int chainBufferSize = initChainBuffer(contextID, nbChainCerts, chainCertsTotalSize);

			// The chain certificates are added in array order, starting at index 1.
			for (int i = 1; i <= nbChainCerts; i++) {
				addChainCertificate(contextID, certs[i], chainBufferSize);
			}
		}
	}

	/**
	 * Initialize the certificate chain buffer for this context
	 * 
	 * @param contextID
	 *            The context ID reference
	 * @param nbChainCerts
	 *            The number of certificates that will be present in the chain
	 * @param chainCertsTotalSize
	 *            the total certificate chain size.
	 * 
	 * @return the chain buffer size
	 */
	private static int initChainBuffer(int contextID, int nbChainCerts, int chainCertsTotalSize)
			throws KeyManagementException {
		// A non-negative result is the chain buffer size chosen by the native side; a negative
		// result is an error code.
		int chainBufferSize = SSLContextSupportNatives.initChainBuffer(contextID, nbChainCerts, chainCertsTotalSize,
				false);
		while (chainBufferSize == -4) {
			chainBufferSize = SSLContextSupportNatives.initChainBuffer(contextID, nbChainCerts, chainCertsTotalSize,
					true);
		}
		if (chainBufferSize < 0) {
			throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), chainBufferSize));
		}
		return chainBufferSize;
	}

	/**
	 * Private method allowing the user to set the certificate for this context.
	 * 
	 * @param contextID
	 *            the context ID reference
	 * @param cert
	 *            the certificate to set
	 * @throws KeyManagementException
	 *             If an error occurs while dealing with Private / Public Key management
	 * @throws CertificateEncodingException
	 *             If an error occurs while reading the certificate.
	 */
	private static void setCertificate(int contextID, X509CertImpl cert)
			throws KeyManagementException, CertificateEncodingException {
		synchronized (SSLResources.CERT_BUFFER) {
			byte[] buffer = SSLResources.CERT_BUFFER;
			int len = cert.getEncoded().length;
			try {
				System.arraycopy(cert.getEncoded(), 0, buffer, 0, len);
			} catch (IndexOutOfBoundsException e) {
				throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), SSLErrorConstants.J_BIG_CERT_OR_KEY_SIZE_ERROR));
			}

			int format = cert.getEncodingFormat().ordinal();
			int ret = SSLContextSupportNatives.setCertificate(contextID, buffer, 0, len, format, false);

			while (ret == -4) {
				ret = SSLContextSupportNatives.setCertificate(contextID, buffer, 0, len, format, true);
			}
			if (ret < 0) {
				throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), ret));
			}
		}
	}

	/**
	 * Private method allowing the user to set the Private Key this context.
	 * 
	 * @param contextID
	 *            the context ID reference
	 * @param key
	 *            the private key to set
	 * @param password
	 *            the private key password
	 * @throws KeyManagementException
	 *             If an error occurs while dealing with Private / Public Key management
	 */
	private static void setPrivateKey(int contextID, X509KeyImpl key, String password) throws KeyManagementException {
		// Lock order is CERT_BUFFER, then KEY_PASSWORD_BUFFER; any code that takes both must keep
		// this order so it cannot deadlock with this method.
		synchronized (SSLResources.CERT_BUFFER) {

			byte[] buffer = SSLResources.CERT_BUFFER;
			// The copy length comes from getKeyLength(), not from the length of the array returned
			// by getKey().
			int len = key.getKeyLength();
			try {
				System.arraycopy(key.getKey(), 0, buffer, 0, len);
			} catch (IndexOutOfBoundsException e) {
				throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), SSLErrorConstants.J_BIG_CERT_OR_KEY_SIZE_ERROR));
			}
			synchronized (SSLResources.KEY_PASSWORD_BUFFER) {
				byte[] passphrase = SSLResources.KEY_PASSWORD_BUFFER;
				// A null password gives a length of 0, and the buffer is still passed to the
				// native call.
				int passphraseLen = 0;
				if (password != null) {
					// The length excludes the C string terminator, unlike the hostname length in
					// SSLSocketSupport.
					passphraseLen = password.length();
					try {
						SNI.toCString(password, passphrase);
					} catch (IndexOutOfBoundsException e) {
						// A password too long for KEY_PASSWORD_BUFFER is reported with
						// J_BIG_KEY_PASSWORD_SIZE_ERROR.
						throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), SSLErrorConstants.J_BIG_KEY_PASSWORD_SIZE_ERROR));
					}
				}

				int ret = SSLContextSupportNatives.setPrivateKey(contextID, buffer, 0, len, passphrase, 0, passphraseLen,
						false);
				while (ret == -4) {
					ret = SSLContextSupportNatives.setPrivateKey(contextID, buffer, 0, len, passphrase, 0, passphraseLen,
							true);
				}
				if (ret < 0) {
					throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), ret));
				}
			}
		}
	}

	/**
	 * Adds a certificate to the chain in the context ID
	 * 
	 * @param contextID
	 *            The context ID reference
	 * @param cert
	 *            the certificate to add to the chain
	 * @param chainBufferSize
	 *            the chain buffer size of the context.
	 * @throws KeyManagementException
	 *             If an error occurs while dealing with Private / Public Key management
	 * @throws CertificateEncodingException
	 *             If an error occurs while reading the certificate.
	 */
	private static void addChainCertificate(int contextID, X509CertImpl cert, int chainBufferSize)
			throws KeyManagementException, CertificateEncodingException {
		// Each chain certificate goes through the same shared CERT_BUFFER, one at a time, under
		// its lock.
		synchronized (SSLResources.CERT_BUFFER) {
			byte[] buffer = SSLResources.CERT_BUFFER;
			int len = cert.getEncoded().length;
			try {
				System.arraycopy(cert.getEncoded(), 0, buffer, 0, len);
			} catch (IndexOutOfBoundsException e) {
				throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), SSLErrorConstants.J_BIG_CERT_OR_KEY_SIZE_ERROR));
			}
			int format = cert.getEncodingFormat().ordinal();
			int ret = SSLContextSupportNatives.addChainCertificate(contextID, buffer, 0, len, format, chainBufferSize,
					false);
			while (ret == -4) {
				ret = SSLContextSupportNatives.addChainCertificate(contextID, buffer, 0, len, format, chainBufferSize,
						true);
			}
			if (ret < 0) {
				throw new KeyManagementException(Message.at(SSLErrorMessages.getInstance(), ret));
			}
		}
	}
}
