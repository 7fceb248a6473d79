package com.fenreren.microbsp.microui;

/**
 * The properties of the platform's display, from the system properties.
 */
public class Properties {

	private Properties() {
	}

	public static int get(String key, int defaultValue) {
		return Integer.getInteger(key, defaultValue);
	}

	public static boolean get(String key, boolean defaultValue) {
		String value = System.getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
