/*
 * Stand-in for the tool framework (outside code): the options of a product,
 * its public fields, filled from name=value arguments.
 */
package com.fenreren.product;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

public class ProductOptions {

	public int verbosity;

	/**
	 * Sets each public field named by an argument name=value; a String[] field takes values
	 * separated by the path separator.
	 */
	public void parse(String... args) {
		for (String arg : args) {
			int equals = arg.indexOf('=');
			String value = arg.substring(equals + 1);
			try {
				Field field = getClass().getField(arg.substring(0, equals));
				Class<?> type = field.getType();
				field.set(this, type == String.class ? value
						: type == String[].class ? value.split(File.pathSeparator)
						: type == long.class ? (Object) Long.decode(value)
						: type == int.class ? (Object) Integer.decode(value) : (Object) Boolean.valueOf(value));
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Unknown option " + arg, e);
			}
		}
	}

	public static boolean sameBytes(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
