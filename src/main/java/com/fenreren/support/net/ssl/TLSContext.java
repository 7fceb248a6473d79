package com.fenreren.support.net.ssl;

/**
 * Create a TLS v1.2 Context for SSL communication.
 * 
 */
public class TLSContext extends AbstractSSLContext {

	@Override
	protected AbstractSSLContext.ProtocolVersion getProtocol() {
		return AbstractSSLContext.ProtocolVersion.TLSV1_2;
	}

	/**
	 * Create a TLS v1.2 Context
	 * 
	 * @throws Exception
	 */
	public TLSContext() throws Exception {
		super();
	}
}
