/*
 * Stand-in for the device's javax.net.ssl.SSLServerSocket (the device's class
 * library), on the JDK's: the device's TLS library chooses protocols and
 * cipher suites itself, so the JDK's settings for them are plain answers.
 */
package device.net.ssl;

import java.io.IOException;
import java.net.InetAddress;

public abstract class SSLServerSocket extends javax.net.ssl.SSLServerSocket {

	private boolean wantClientAuth;
	private boolean enableSessionCreation = true;

	protected SSLServerSocket(int port, int backlog, InetAddress address) throws IOException {
		super(port, backlog, address);
	}

	@Override
	public String[] getEnabledCipherSuites() {
		return new String[0];
	}

	@Override
	public void setEnabledCipherSuites(String[] suites) {
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return new String[0];
	}

	@Override
	public String[] getSupportedProtocols() {
		return new String[0];
	}

	@Override
	public String[] getEnabledProtocols() {
		return new String[0];
	}

	@Override
	public void setEnabledProtocols(String[] protocols) {
	}

	@Override
	public void setWantClientAuth(boolean want) {
		wantClientAuth = want;
	}

	@Override
	public boolean getWantClientAuth() {
		return wantClientAuth;
	}

	@Override
	public void setUseClientMode(boolean mode) {
		if (mode) {
			throw new IllegalArgumentException("A server socket accepts in server mode");
		}
	}

	@Override
	public boolean getUseClientMode() {
		return false;
	}

	@Override
	public void setEnableSessionCreation(boolean flag) {
		enableSessionCreation = flag;
	}

	@Override
	public boolean getEnableSessionCreation() {
		return enableSessionCreation;
	}
}
