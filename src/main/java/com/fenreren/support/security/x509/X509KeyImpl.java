package com.fenreren.support.security.x509;

/**
 * A private key as the device's TLS library takes it: its PKCS#8 bytes, encrypted or not.
 */
public class X509KeyImpl {

	private final byte[] key;

	public X509KeyImpl(byte[] key) {
		this.key = key;
	}

	public byte[] getKey() {
		return key;
	}

	public int getKeyLength() {
		return key.length;
	}
}
