/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): the
 * label of an option.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public class StringLabel {

	private final String label;

	public StringLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
