/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a text
 * field.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public class TextFieldOption extends InputOption {

	public TextFieldOption(StringLabel label, String propertyName) {
		super(label, propertyName);
	}
}
