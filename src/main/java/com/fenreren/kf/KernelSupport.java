package com.fenreren.kf;

import ej.kf.Feature;

/**
 * Kernel services for the features.
 */
public class KernelSupport {

	private KernelSupport() {
	}

	/**
	 * Reports an exception that a feature's code did not catch.
	 */
	public static void uncaughtException(Feature feature, Throwable t) {
		System.err.println("Uncaught exception in feature " + feature.getName() + ":");
		t.printStackTrace();
	}
}
