/*
 * Holds the Core Engine page's texts as public static strings, which NLS.initializeMessages fills
 * from the class name and the class itself.
 */
package com.fenreren.microjvm.extension;

import com.fenreren.nls.NLS;

public class Messages {

	public static String CategoryCoreEngine;	
	
	public static String LabelGroupMemory;
	public static String LabelMaxNbMonitorsPerThread;
	public static String DescMaxNbMonitorsPerThread;
	public static String LabelMaxNbFramesOOME;
	public static String DescMaxNbFramesOOME;

	public static String LabelGroupSoar;
	public static String CheckBoxLabelBytecodeVerifier;
	public static String CheckBoxLabelHeapMonitor;
	public static String LabelInitialHeapSize;
	public static String DescInitialHeapSize;

    /**
     * Initialize messages.
     */
    static {
        // Runs once, the first time Messages is used, so the fields are filled before
        // CoreEnginePage can read any of them.
        NLS.initializeMessages(Messages.class.getName(), Messages.class);
    }

}
