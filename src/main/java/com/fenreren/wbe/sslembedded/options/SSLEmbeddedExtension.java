package com.fenreren.wbe.sslembedded.options;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;

/**
 * Adds the TLS options to the launch dialog.
 */
public class SSLEmbeddedExtension implements Extension {

	@Override
	public Page[] getPages() {
		return new Page[] { new LibPage(), new SSLEmbeddedPage() };
	}
}
