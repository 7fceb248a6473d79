package com.fenreren.support.net.util;

import com.fenreren.tools.ArrayTools;

/**
 * Helper class for network specific methods that do not belong to a specific
 * class, but help common net classes to determine some stuff.<br>
 */
public class NetTools {
	/**
	 * Splits a string knowing a separator.<br>
	 * Underlying formating should be:
	 * <p>
	 * <tt>separator</tt><i>: Element 1 :separator: Element 2 :separator: Element n :separator:</i><tt>`Element m</tt><br>
	 * </p>
	 * 
	 * @param string
	 *            the string to analyse.
	 * @param separator
	 *            the separator between any pair of elements.
	 * @return the elements.
	 * @throws NullPointerException
	 * @throws IndexOutOfBoundsException
	 */
	public static Object[] split(String string, String separator) throws NullPointerException, IndexOutOfBoundsException {
		// Starts from an empty String array. Each non-empty element grows it by one, and an empty
		// input string gives an empty array.
		Object[] array = new String[0]; // Recovered elements list
		int startIndex = 0;
		int endIndex = string.indexOf(separator);

		final int sepLength = separator.length();
		// Example: split("a::b:", ":") gives {"a", "b"}. The empty element between the two
		// separators and the empty tail are both dropped.
		while (endIndex != -1) {
			final String str = string.substring(startIndex, endIndex);
			if (str.length() > 0) { // To avoid two separator consecutively
									// (empty element recovered)
				array = ArrayTools.add(array, str);
			}
			// Skips the whole separator, so separators longer than one character work.
			startIndex = endIndex + sepLength;
			endIndex = string.indexOf(separator, startIndex);
		}
		// The element after the last separator is not taken by the loop
		final String strEnd = string.substring(startIndex, string.length());
		if (strEnd.length() > 0) { // To avoid two separator consecutively
									// (empty element recovered)
			array = ArrayTools.add(array, strEnd);
		}

		// The runtime type is String[], even though the declared type is Object[].
		return array;
	}
}
