package com.fenreren.support.net.ssl;

import javax.net.ssl.SSLException;

/**
 * Create a SSLv3 Context for SSL communication.
 * 
 */
public class SSLv3Context extends AbstractSSLContext {

	@Override
	protected AbstractSSLContext.ProtocolVersion getProtocol() {
		return AbstractSSLContext.ProtocolVersion.SSLv3;
	}

	/**
	 * Create a SSLv3 Context
	 * 
	 * @throws SSLException
	 */
	public SSLv3Context() throws SSLException {
		super();
	}

}
