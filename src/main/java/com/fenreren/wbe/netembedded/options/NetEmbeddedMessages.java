/*
 * Holds the extension's labels and error-message templates as public static String fields, which
 * the shown code never assigns; the static initializer passes this class and its name to
 * NLS.initializeMessages when the class loads.
 */
package com.fenreren.wbe.netembedded.options;

import com.fenreren.nls.NLS;

public class NetEmbeddedMessages {
	public static String CategoryLibraries;

	public static String CategoryNET;
	public static String LabelNetEmbeddedOptions;

	public static String ErrorTextFieldOptionValidator;
	public static String ErrorIntervalOptionValidator;
	public static String ErrorIntervalOptionValidatorMin;
	public static String ErrorIntervalOptionValidatorMax;
	public static String ErrorIntOptionValidator;

	static {
		Class<NetEmbeddedMessages> clazz = NetEmbeddedMessages.class;
		NLS.initializeMessages(clazz.getName(), clazz);
	}

}
