/*
 * Checks that option text is an int against a lower bound, an upper bound or both, and returns a
 * bound message on failure or null if the value is valid. Parsing goes through Tools.parseInt, so
 * hex text such as "0x10" is accepted. The first constructor sets one bound: with checkOnlyMin
 * true it checks value >= min, with false it checks value <= min.
 */
package com.fenreren.wbe.fsembedded.options.validator;

import com.fenreren.microej.workbench.std.launch.ext.validator.IntOptionValidator;
import com.fenreren.nls.NLS;
import com.fenreren.wbe.fsembedded.options.FSEmbeddedMessages;
import com.fenreren.wbe.fsembedded.options.tools.Tools;

public class IntIntervalOptionValidator extends IntOptionValidator {

	
	int minValue;
	int maxValue;
	
	boolean checkOnlyMinValue;
	boolean checkOnlyMaxValue;
	
	String label;
	
	public IntIntervalOptionValidator(String label, int min, boolean checkOnlyMin) {
		super(label);
		this.label = label;
		minValue = min;
		// With a single bound, max is set to min so the max-only case compares against the same
		// number.
		maxValue = min;
		checkOnlyMinValue = checkOnlyMin;
		checkOnlyMaxValue = !checkOnlyMin;
	}
	
	
	public IntIntervalOptionValidator(String label, int min, int max) {
		super(label);
		this.label = label;
		minValue = min;
		maxValue = max;
		checkOnlyMaxValue = false;
		checkOnlyMinValue = false;
	}

	@Override
	public String validate(String selection) {
		int value = 0;
		
		try{
			// Text that is not a 32-bit int fails here, before any bound is checked.
			value = Tools.parseInt(selection);
		} catch (NumberFormatException e) {
			return NLS.bind(FSEmbeddedMessages.ErrorIntOptionValidator, label);
		}
		if(checkOnlyMinValue){
			if(value < minValue)
				return NLS.bind(FSEmbeddedMessages.ErrorIntervalOptionValidatorMin, new Object[]{label, Integer.toString(minValue)});
		} 
		else if(checkOnlyMaxValue){
			if(value > maxValue)
				return NLS.bind(FSEmbeddedMessages.ErrorIntervalOptionValidatorMax, new Object[]{label, Integer.toString(maxValue)});
		} 
		else 
		{
			// Both bounds are inclusive: for min 1 and max 8, "1" and "8" pass and "9" fails.
			if(value < minValue || value > maxValue)
				return NLS.bind(FSEmbeddedMessages.ErrorIntervalOptionValidator , new Object[]{label, Integer.toString(minValue), Integer.toString(maxValue)});
			
		}
		
		
		return null;
	}
}
