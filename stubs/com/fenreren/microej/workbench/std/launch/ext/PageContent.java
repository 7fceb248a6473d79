/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): an
 * element of a page, enabled while its condition and its group's hold.
 */
package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

public abstract class PageContent {

	Group parent;
	private Expression enableCondition;

	public void setEnableCondition(Expression condition) {
		this.enableCondition = condition;
	}

	public boolean isEnabled() {
		return (parent == null || parent.isEnabled()) && (enableCondition == null || enableCondition.evaluate());
	}
}
