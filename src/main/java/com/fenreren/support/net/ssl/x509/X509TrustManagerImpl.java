package com.fenreren.support.net.ssl.x509;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;

import com.fenreren.support.net.ssl.SSLContextSupport;
import com.fenreren.support.security.x509.X509CertImpl;

/**
 * The trusted certificates of a TLS context: the certificate entries of a key store.
 */
public class X509TrustManagerImpl implements TrustManager {

	private final List<Certificate> trusted = new ArrayList<>();

	/**
	 * @param trustStore the key store, or null for no trusted certificate
	 */
	public X509TrustManagerImpl(KeyStore trustStore) {
		try {
			if (trustStore != null) {
				for (String alias : Collections.list(trustStore.aliases())) {
					if (trustStore.isCertificateEntry(alias)) {
						trusted.add(trustStore.getCertificate(alias));
					}
				}
			}
		} catch (KeyStoreException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Gives the trusted certificates to the native context.
	 */
	public void initContextTrustStore(int contextID) throws KeyManagementException, CertificateEncodingException {
		for (Certificate certificate : trusted) {
			SSLContextSupport.addTrustedCert(contextID, new X509CertImpl(certificate.getEncoded()));
		}
	}
}
