package com.fenreren.support.net.ssl;

public class TLSv12Context extends AbstractSSLContext {

	@Override
	protected ProtocolVersion getProtocol() {
		return AbstractSSLContext.ProtocolVersion.TLSV1_2;
	}

	/**
	 * Create a TLSv1.2 Context
	 * 
	 * @throws Exception
	 */
	public TLSv12Context() throws Exception {
		super();
	}

}
