/*
 * Validates option text as an integer and checks it against a lower bound, an upper bound, or
 * both, returning a localized message on failure or null on success. The three-argument
 * constructor with a boolean picks a one-sided check, and the constructor taking two ints checks a
 * closed interval. validate parses with Tools.parseInt, so decimal and "0x"-prefixed hexadecimal
 * input are both accepted.
 */
package com.fenreren.wbe.netembedded.options.validator;

import com.fenreren.microej.workbench.std.launch.ext.validator.IntOptionValidator;
import com.fenreren.nls.NLS;
import com.fenreren.wbe.netembedded.options.NetEmbeddedMessages;
import com.fenreren.wbe.netembedded.options.tools.Tools;

/**
 * <code>OptionValidator</code> that checks whether a <code>TextFieldOption</code> selection is an integer belonging to
 * the [<code>minValue</code>, <code>maxValue</code>] interval.
 *
 */
public class IntIntervalOptionValidator extends IntOptionValidator {

	/**
	 * Minimum value (inclusive).
	 */
	int minValue;
	/**
	 * Maximum value (inclusive).
	 */
	int maxValue;

	/**
	 * When true, only minValue is tested; it takes precedence over checkOnlyMaxValue in validate.
	 */
	boolean checkOnlyMinValue;

	boolean checkOnlyMaxValue;

	String label;

	public IntIntervalOptionValidator(String label, int value, boolean checkOnlyMinValue) {
		super(label);
		this.label = label;
		this.minValue = value;
		this.maxValue = value;
		this.checkOnlyMinValue = checkOnlyMinValue;

		// This constructor always sets exactly one flag; value is the bound that flag checks.
		this.checkOnlyMaxValue = !this.checkOnlyMinValue;
	}

	public IntIntervalOptionValidator(String label, int minValue, int maxValue) {
		super(label);
		this.label = label;
		this.minValue = minValue;
		this.maxValue = maxValue;

		// With both flags false, validate falls through to the two-sided interval test.
		this.checkOnlyMaxValue = false;
		this.checkOnlyMinValue = false;
	}

	@Override
	public String validate(String text) {
		int value = 0;
		try {
			value = Tools.parseInt(text);
		} catch (NumberFormatException e) {
			// Non-integers and values outside the int range get the same integer-format message,
			// before any bound is looked at.
			return NLS.bind(NetEmbeddedMessages.ErrorIntOptionValidator, this.label);
		}
		if (checkOnlyMinValue) {
			if (value < minValue) {
				return NLS.bind(NetEmbeddedMessages.ErrorIntervalOptionValidatorMin, new Object[] {this.label, Integer.toString(minValue)});
			}
		} else if (checkOnlyMaxValue) {
			if (value > maxValue) {
				return NLS.bind(NetEmbeddedMessages.ErrorIntervalOptionValidatorMax, new Object[] {this.label, Integer.toString(maxValue)});
			}
		} else if ((value < minValue) || (value > maxValue)) {
			// Both bounds are inclusive: with [1, 4], "4" passes, while "5" and "0" return this
			// message.
			return NLS.bind(NetEmbeddedMessages.ErrorIntervalOptionValidator, new Object[] {this.label, Integer.toString(minValue), Integer.toString(maxValue)});
		}
		// Null means the text is valid.
		return null;
	}
}
