package com.fenreren.wbe.sslembedded.options;

import com.fenreren.nls.NLS;

public class SSLEmbeddedMessages {
	
	/**
	 * Null until the static block below fills them from the messages bundle named after this
	 * class.
	 */
	public static String CategoryLibraries;
	public static String CategorySSL;
	public static String LabelSSLEmbeddedOptions;
	/**
	 * Initialize fields with values taken from messages bundle
	 */
	static {
		// Initialize resources from properties file
		NLS.initializeMessages(SSLEmbeddedMessages.class.getName(),
				SSLEmbeddedMessages.class);
	}
}
