/*
 * Supplies the workbench with four option pages; the two filesystem pages pick LibPage or
 * SimulatorPage as parent.
 */
package com.fenreren.wbe.fsembedded.options;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;

public class FSEmbeddedExtension implements Extension {

	@Override
	public Page[] getPages() {
		return new Page[]{ new LibPage(), new FSEmbeddedPage(), new SimulatorPage(), new FSEmbeddedSimulatorPage() };
	}

}
