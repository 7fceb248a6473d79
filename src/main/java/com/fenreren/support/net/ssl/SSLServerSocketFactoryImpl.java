/*
 * Builds TLS server sockets that all share the context given at construction; the overloads differ
 * only in the backlog and bind address they pass on.
 */
package com.fenreren.support.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * Creates the TLS server sockets of a context.
 */
public class SSLServerSocketFactoryImpl extends SSLServerSocketFactory {

	private final AbstractSSLContext context;

	SSLServerSocketFactoryImpl(AbstractSSLContext context) {
		this.context = context;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// Both cipher suite lists are new empty arrays, never null.
		return new String[0];
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return new String[0];
	}

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		// Without a backlog 50 is used, and null is passed as the bind address.
		return new SSLServerSocketImpl(context, port, 50, null);
	}

	@Override
	public ServerSocket createServerSocket(int port, int backlog) throws IOException {
		return new SSLServerSocketImpl(context, port, backlog, null);
	}

	@Override
	public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
		return new SSLServerSocketImpl(context, port, backlog, address);
	}
}
