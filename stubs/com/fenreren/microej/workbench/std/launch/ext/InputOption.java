/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): an
 * option whose selection becomes the value of a launch property.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public abstract class InputOption extends PageContent {

	private final StringLabel label;
	private final String propertyName;
	private String selection = "";
	private OptionValidator validator;

	protected InputOption(StringLabel label, String propertyName) {
		this.label = label;
		this.propertyName = propertyName;
	}

	public String getLabel() {
		return label.toString();
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public void setInitialValue(String value) {
		selection = value;
	}

	public void setDescription(Description description) {
	}

	public OptionValidator getOptionValidator() {
		return validator;
	}

	public void setOptionValidator(OptionValidator validator) {
		this.validator = validator;
	}
}
