package com.fenreren.microjvm.extension;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.expr.VMConfiguration;

/**
 * Base of the core engine's pages.
 */
public abstract class AbstractMowanaPage implements Page {

	/**
	 * @return a condition that holds when the launch runs on the default embedded VM
	 */
	protected Expression newIsDefaultEmbCondition() {
		return new VMConfiguration(VMConfiguration.VMDefault);
	}
}
