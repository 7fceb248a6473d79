/*
 * Makes an AbstractSSLContext for TLS 1.1 by returning TLSV1_1 from getProtocol; everything else
 * is inherited.
 */
package com.fenreren.support.net.ssl;

public class TLSv11Context extends AbstractSSLContext {

	@Override
	protected AbstractSSLContext.ProtocolVersion getProtocol() {
		return AbstractSSLContext.ProtocolVersion.TLSV1_1;
	}

	/**
	 * Create a TLSv1.1 Context
	 * 
	 * @throws Exception
	 */
	public TLSv11Context() throws Exception {
		super();
	}
}
