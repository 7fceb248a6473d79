package com.fenreren.microjvm.extension;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;

/**
 * Adds the core engine's options to the launch dialog.
 */
public class CoreEngineExtension implements Extension {

	@Override
	public Page[] getPages() {
		return new Page[] { new DevicePage(), new CoreEnginePage() };
	}
}
