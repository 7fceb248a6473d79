/*
 * Listens like a plain server socket but wraps each accepted connection in a server-mode TLS
 * socket of the shared context.
 */
package com.fenreren.support.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import device.net.ssl.SSLServerSocket;

/**
 * A TLS server socket: each connection it accepts is a server-mode TLS socket of its context.
 */
public class SSLServerSocketImpl extends SSLServerSocket {

	private final AbstractSSLContext context;
	private boolean needClientAuth;

	SSLServerSocketImpl(AbstractSSLContext context, int port, int backlog, InetAddress address) throws IOException {
		super(port, backlog, address);
		this.context = context;
	}

	@Override
	public Socket accept() throws IOException {
		// The client-auth flag is read here, so setNeedClientAuth affects only sockets accepted
		// after it; implAccept connects the new socket before doneConnect runs on it.
		SSLSocketImpl socket = new SSLSocketImpl(context, true, needClientAuth);
		implAccept(socket);
		socket.doneConnect();
		return socket;
	}

	@Override
	public void setNeedClientAuth(boolean need) {
		needClientAuth = need;
	}

	@Override
	public boolean getNeedClientAuth() {
		return needClientAuth;
	}
}
