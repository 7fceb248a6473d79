/*
 * Holds message strings for the pages and validators; the static block passes this class and its
 * name to NLS.initializeMessages once, on first load, before any field is read.
 */
package com.fenreren.wbe.fsembedded.options;

import com.fenreren.nls.NLS;

public class FSEmbeddedMessages {
	
	static {
		NLS.initializeMessages(FSEmbeddedMessages.class.getName(), FSEmbeddedMessages.class);
	}
	
	public static String CategoryLibraries;
	public static String CategoryFSEmbedded;
	public static String CategorySimulator;
	

	public static String LabelFSEmbeddedOptions;
	
	/**
	 * The error strings are templates for NLS.bind, filled with the option label and, for the
	 * interval ones, the bounds.
	 */
	public static String ErrorTextFieldOptionValidator;
	public static String ErrorIntervalOptionValidator;
	public static String ErrorIntervalOptionValidatorMin;
	public static String ErrorIntervalOptionValidatorMax;
	public static String ErrorIntOptionValidator;
	
	

}
