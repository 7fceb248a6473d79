package com.fenreren.support.security.x509;

import java.nio.charset.StandardCharsets;

/**
 * An X.509 certificate as the device's TLS library takes it: its encoded bytes, in DER or PEM.
 */
public class X509CertImpl {

	public enum EncodingFormat {
		DER, PEM
	}

	private final byte[] encoded;

	public X509CertImpl(byte[] encoded) {
		this.encoded = encoded;
	}

	public byte[] getEncoded() {
		return encoded;
	}

	public EncodingFormat getEncodingFormat() {
		return new String(encoded, 0, Math.min(encoded.length, 10), StandardCharsets.US_ASCII).startsWith("-----")
				? EncodingFormat.PEM : EncodingFormat.DER;
	}
}
