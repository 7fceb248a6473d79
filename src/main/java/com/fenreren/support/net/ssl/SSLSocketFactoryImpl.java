/*
 * Creates client TLS sockets bound to the context given at construction, each overload forwarding
 * its arguments unchanged to the matching SSLSocketImpl constructor.
 */
package com.fenreren.support.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Creates the client TLS sockets of a context.
 */
public class SSLSocketFactoryImpl extends SSLSocketFactory {

	private final AbstractSSLContext context;

	SSLSocketFactoryImpl(AbstractSSLContext context) {
		this.context = context;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// Returns a new empty array on each call, as getSupportedCipherSuites does.
		return new String[0];
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return new String[0];
	}

	@Override
	public Socket createSocket() throws IOException {
		return new SSLSocketImpl(context);
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over the already open socket s; autoClose is passed on, so whether closing
		// the TLS socket also closes s is decided by SSLSocketImpl.
		return new SSLSocketImpl(context, s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return new SSLSocketImpl(context, host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		// localHost and localPort choose the local end of the connection, as in the
		// SSLSocketFactory contract.
		return new SSLSocketImpl(context, host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return new SSLSocketImpl(context, host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return new SSLSocketImpl(context, address, port, localAddress, localPort);
	}
}
