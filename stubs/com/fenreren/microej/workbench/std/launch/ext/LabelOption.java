/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a text
 * shown in the page.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public class LabelOption extends PageContent {

	public LabelOption(String label) {
	}
}
