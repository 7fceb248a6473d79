/*
 * Adapts a key store and its password to the JSSE key manager factory SPI by wrapping them in one
 * X509KeyManagerImpl. engineInit must run before engineGetKeyManagers, because the manager field
 * is set only there.
 */
package com.fenreren.support.net.ssl.x509;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;

/**
 * The device's key manager factory: gives the {@link X509KeyManagerImpl} of the key store it was
 * initialised with.
 */
public class KeyManagerFactoryImpl extends KeyManagerFactorySpi {

	private X509KeyManagerImpl keyManager;

	@Override
	protected void engineInit(KeyStore keyStore, char[] password)
			throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		// Each call replaces the previous manager. A null key store gives a manager with no
		// credentials.
		keyManager = new X509KeyManagerImpl(keyStore, password);
	}

	@Override
	protected void engineInit(ManagerFactoryParameters parameters) throws InvalidAlgorithmParameterException {
		// Parameter-based initialisation is always refused, so the key store path is the only way
		// to build the manager.
		throw new InvalidAlgorithmParameterException("No parameters are supported");
	}

	@Override
	protected KeyManager[] engineGetKeyManagers() {
		// Every call returns a fresh one-element array holding the same manager.
		return new KeyManager[] { keyManager };
	}
}
