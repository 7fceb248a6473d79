package com.fenreren.support.net.ssl;

import ej.bon.Immortals;

/**
 * SSL Resources Handling
 * 
 */
public class SSLResources {

	/**
	 * System property names are this prefix plus a suffix, for example
	 * "com.fenreren.ssl.embedded.max.cert.key.size".
	 */
	private static final String SSL_RESOURCES_PACKAGE_PREFIX = "com.fenreren.ssl.embedded.";

	/** Default maximum size for any certificate or private key. */
	private static final int DEFAULT_MAX_CERT_AND_KEY_SIZE = 2048;

	/** Default maximum size for any key password. */
	private static final int DEFAULT_MAX_KEY_PASSWORD_SIZE = 80;

	/** Default maximum Hostname size. */
	private static final int DEFAULT_MAX_HOSTNAME_SIZE = 256;

	/**
	 * Immortal resources: certificate and key buffer
	 */
	public static byte[] CERT_BUFFER;
	/**
	 * All three buffers are shared across threads; callers lock the buffer itself while they fill
	 * it and during the native call.
	 */
	public static byte[] KEY_PASSWORD_BUFFER;
	public static byte[] HOSTNAME_BUFFER;

	private static int getMaxHostnameSize() {
		// Properties are read once during class initialization, so they must be set before this
		// class is first used.
		return Integer.getInteger(SSL_RESOURCES_PACKAGE_PREFIX + "max.hostname.size", DEFAULT_MAX_HOSTNAME_SIZE);
	}

	private static int getMaxCertAndKeySize() {
		return Integer.getInteger(SSL_RESOURCES_PACKAGE_PREFIX + "max.cert.key.size", DEFAULT_MAX_CERT_AND_KEY_SIZE);
	}

	private static int getMaxKeyPasswordSize() {
		return Integer.getInteger(SSL_RESOURCES_PACKAGE_PREFIX + "max.key.password.size",
				DEFAULT_MAX_KEY_PASSWORD_SIZE);
	}

	static {
		// Allocated inside Immortals.run so the buffers are immortal, are never collected, and can
		// be handed to native code.
		Immortals.run(new Runnable() {
			@Override
			public void run() {
				// This size caps every certificate and private key encoding; anything longer fails
				// with code -7.
				CERT_BUFFER = new byte[getMaxCertAndKeySize()];
				KEY_PASSWORD_BUFFER = new byte[getMaxKeyPasswordSize()];
				HOSTNAME_BUFFER = new byte[getMaxHostnameSize()];
			}
		});
	}
}
