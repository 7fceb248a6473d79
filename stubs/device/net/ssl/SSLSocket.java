/*
 * Stand-in for the device's javax.net.ssl.SSLSocket (the device's class
 * library), on the JDK's: the device's TLS library chooses protocols, cipher
 * suites and sessions itself, so the JDK's settings for them are plain
 * answers; the socket implementation of a socket is reached as on the device.
 */
package device.net.ssl;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketImpl;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;

public abstract class SSLSocket extends javax.net.ssl.SSLSocket {

	private boolean wantClientAuth;
	private boolean enableSessionCreation = true;

	protected SSLSocket() {
		super();
	}

	/** A socket whose implementation is given by its server socket's accept. */
	protected SSLSocket(SocketImpl impl) {
		super();
	}

	/** The JDK keeps Socket.getImpl() to its package. */
	protected static SocketImpl getImpl(Socket socket) throws IOException {
		try {
			Method getImpl = Socket.class.getDeclaredMethod("getImpl");
			getImpl.setAccessible(true);
			return (SocketImpl) getImpl.invoke(socket);
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return new String[0];
	}

	@Override
	public String[] getEnabledCipherSuites() {
		return new String[0];
	}

	@Override
	public void setEnabledCipherSuites(String[] suites) {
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
	public SSLSession getSession() {
		return null;
	}

	@Override
	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
	}

	@Override
	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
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
	public void setEnableSessionCreation(boolean flag) {
		enableSessionCreation = flag;
	}

	@Override
	public boolean getEnableSessionCreation() {
		return enableSessionCreation;
	}
}
