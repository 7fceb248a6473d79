/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): checks
 * that an enabled option holds an integer.
 */
package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;

public class IntOptionValidator implements OptionValidator {

	protected final String label;

	public IntOptionValidator(String label) {
		this.label = label;
	}

	@Override
	public String getErrorMessage(PageContent content) {
		return content.isEnabled() ? validate(((InputOption) content).getSelection()) : null;
	}

	public String validate(String text) {
		try {
			Integer.parseInt(text.trim());
			return null;
		} catch (NumberFormatException e) {
			return label + ": an integer is expected";
		}
	}
}
