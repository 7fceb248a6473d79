/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a group
 * of elements laid out in columns.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public class Group extends PageContent {

	private final PageContent[] contents;

	public Group(PageContent[] contents, int columns) {
		this.contents = contents;
		for (PageContent content : contents) {
			content.parent = this;
		}
	}

	public PageContent[] getContents() {
		return contents;
	}
}
