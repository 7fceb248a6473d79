package com.fenreren.support.net.ssl.x509;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * The device's trust manager factory: gives the {@link X509TrustManagerImpl} of the key store it
 * was initialised with.
 */
public class TrustManagerFactoryImpl extends TrustManagerFactorySpi {

	private X509TrustManagerImpl trustManager;

	@Override
	protected void engineInit(KeyStore keyStore) {
		trustManager = new X509TrustManagerImpl(keyStore);
	}

	@Override
	protected void engineInit(ManagerFactoryParameters parameters) throws InvalidAlgorithmParameterException {
		throw new InvalidAlgorithmParameterException("No parameters are supported");
	}

	@Override
	protected TrustManager[] engineGetTrustManagers() {
		return new TrustManager[] { trustManager };
	}
}
