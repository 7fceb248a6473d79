/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): true
 * while a check box is selected.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;

public class CheckBoxSelected implements Expression {

	private final CheckBoxOption option;

	public CheckBoxSelected(CheckBoxOption option) {
		this.option = option;
	}

	@Override
	public boolean evaluate() {
		return option.isSelected();
	}
}
