/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): checks
 * that an enabled option holds an integer of 0 or more.
 */
package com.fenreren.microej.workbench.std.launch.ext.validator;

public class UIntOptionValidator extends IntOptionValidator {

	public UIntOptionValidator(String label) {
		super(label);
	}

	@Override
	public String validate(String text) {
		String error = super.validate(text);
		return error == null && Integer.parseInt(text.trim()) < 0 ? label + ": a positive integer is expected" : error;
	}
}
