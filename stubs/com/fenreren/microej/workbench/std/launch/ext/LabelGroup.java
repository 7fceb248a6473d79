/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a group
 * with a heading.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public class LabelGroup extends Group {

	private final String label;

	public LabelGroup(String label, PageContent[] contents, int columns) {
		super(contents, columns);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
