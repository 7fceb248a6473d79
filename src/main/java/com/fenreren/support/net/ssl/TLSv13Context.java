package com.fenreren.support.net.ssl;

public class TLSv13Context extends AbstractSSLContext {

	@Override
	protected ProtocolVersion getProtocol() {
		return AbstractSSLContext.ProtocolVersion.TLSV1_3;
	}

	/**
	 * Create a TLSv1.3 Context
	 * 
	 * @throws Exception
	 */
	public TLSv13Context() throws Exception {
		super();
	}
}
