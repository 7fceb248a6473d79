/*
 * Makes an AbstractSSLContext for TLS 1.0 by returning TLSv1 from getProtocol; everything else is
 * inherited.
 */
package com.fenreren.support.net.ssl;

public class TLSv10Context extends AbstractSSLContext {

	@Override
	protected AbstractSSLContext.ProtocolVersion getProtocol() {
		return AbstractSSLContext.ProtocolVersion.TLSv1;
	}

	/**
	 * Create a TLSv1.0 Context
	 * 
	 * @throws Exception
	 */
	public TLSv10Context() throws Exception {
		super();
	}
}
