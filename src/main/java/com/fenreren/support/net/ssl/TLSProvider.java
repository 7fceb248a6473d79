package com.fenreren.support.net.ssl;

import java.security.Provider;

import com.fenreren.support.net.ssl.x509.KeyManagerFactoryImpl;
import com.fenreren.support.net.ssl.x509.TrustManagerFactoryImpl;

/**
 * The provider of the device's TLS contexts, by protocol name, for {@link javax.net.ssl.SSLContext#getInstance(String)},
 * and of its key and trust manager factories, by the JDK's default algorithm names.
 */
public class TLSProvider extends Provider {

	public TLSProvider() {
		super("NetEmbeddedTLS", "1.0", "TLS contexts of the device's TLS library");
		put("SSLContext.TLS", TLSContext.class.getName());
		put("SSLContext.SSLv3", SSLv3Context.class.getName());
		put("SSLContext.TLSv1", TLSv10Context.class.getName());
		put("SSLContext.TLSv1.1", TLSv11Context.class.getName());
		put("SSLContext.TLSv1.2", TLSv12Context.class.getName());
		put("SSLContext.TLSv1.3", TLSv13Context.class.getName());
		put("KeyManagerFactory.SunX509", KeyManagerFactoryImpl.class.getName());
		put("TrustManagerFactory.PKIX", TrustManagerFactoryImpl.class.getName());
	}
}
