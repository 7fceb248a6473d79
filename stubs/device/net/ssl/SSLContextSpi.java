/*
 * Stand-in for the device's javax.net.ssl.SSLContextSpi (the device's class
 * library), on the JDK's: the engines and session contexts that the JDK
 * declares and the device does not have are not offered.
 */
package device.net.ssl;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSessionContext;

public abstract class SSLContextSpi extends javax.net.ssl.SSLContextSpi {

	@Override
	protected SSLEngine engineCreateSSLEngine() {
		throw new UnsupportedOperationException("No SSLEngine on the device");
	}

	@Override
	protected SSLEngine engineCreateSSLEngine(String host, int port) {
		throw new UnsupportedOperationException("No SSLEngine on the device");
	}

	@Override
	protected SSLSessionContext engineGetServerSessionContext() {
		return null;
	}

	@Override
	protected SSLSessionContext engineGetClientSessionContext() {
		return null;
	}
}
