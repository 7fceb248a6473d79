/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a check
 * box; its selection is "true" or "false".
 */
package com.fenreren.microej.workbench.std.launch.ext;

public class CheckBoxOption extends InputOption {

	public CheckBoxOption(StringLabel label, String propertyName) {
		super(label, propertyName);
		setInitialValue(false);
	}

	public void setInitialValue(boolean selected) {
		setInitialValue(Boolean.toString(selected));
	}

	public boolean isSelected() {
		return Boolean.parseBoolean(getSelection());
	}
}
