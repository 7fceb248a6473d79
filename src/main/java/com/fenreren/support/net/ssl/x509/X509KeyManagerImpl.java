package com.fenreren.support.net.ssl.x509;

import java.security.Key;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Collections;

import javax.net.ssl.KeyManager;

import com.fenreren.support.net.ssl.SSLContextSupport;
import com.fenreren.support.security.x509.X509CertImpl;
import com.fenreren.support.security.x509.X509KeyImpl;

/**
 * The credentials of a TLS context: the first private key of a key store, with its certificate chain.
 */
public class X509KeyManagerImpl implements KeyManager {

	private Key key;
	private Certificate[] chain;

	/**
	 * @param keyStore the key store, or null for no credentials
	 * @param password the password of the key
	 */
	public X509KeyManagerImpl(KeyStore keyStore, char[] password)
			throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
		if (keyStore != null) {
			for (String alias : Collections.list(keyStore.aliases())) {
				if (key == null && keyStore.isKeyEntry(alias)) {
					key = keyStore.getKey(alias, password);
					chain = keyStore.getCertificateChain(alias);
				}
			}
		}
	}

	/**
	 * Gives the credentials to the native context.
	 */
	public void initContextKeyStore(int contextID) throws KeyManagementException, CertificateEncodingException {
		if (key != null) {
			X509CertImpl[] certs = new X509CertImpl[chain.length];
			for (int i = 0; i < certs.length; i++) {
				certs[i] = new X509CertImpl(chain[i].getEncoded());
			}
			SSLContextSupport.useCredentials(contextID, new X509KeyImpl(key.getEncoded()), null, certs);
		}
	}
}
