package com.fenreren.wbe.netembedded.options.tools;

/**
 * Miscellaneous tools.
 *
 */
public class Tools {

	/**
	 * Converts the <code>value</code> into an <code>int</code>.
	 * @param value the value to test.
	 * @return the integer value.
	 * @throws NumberFormatException if the given value is a not an integer (wrong format or out of [<code>Integer.MIN_VALUE</code>,
	 * <code>Integer.MAX_VALUE</code>] interval).
	 */
	public static int parseInt(String value) throws NumberFormatException {
		// Parse as long first so the range test happens before narrowing; "2147483648" is rejected
		// instead of wrapping to a negative int.
		long val = parseLong(value);
		if ((val < Integer.MIN_VALUE) || (val > Integer.MAX_VALUE)) {
			throw new NumberFormatException();
		}
		return (int) val;
	}

	/**
	 * Converts the <code>value</code> into an unsigned <code>int</code>.
	 * @param value the value to test.
	 * @return the unsigned integer value.
	 * @throws NumberFormatException if the given value is a not an integer (wrong format or out of [0x00000000,
	 * 0xffffffff] interval).
	 */
	public static int parseUInt(String value) throws NumberFormatException {
		long val = parseLong(value);
		// The full unsigned 32-bit range is accepted, so the cast can give a negative int:
		// "0xFFFFFFFF" returns -1.
		if ((val < 0) || (val > 0xFFFFFFFFL)) {
			throw new NumberFormatException();
		}
		return (int) val;
	}

	/**
	 * Converts the <code>value</code> into a <code>long</code>.
	 * @param value the value to test.
	 * @return the long value.
	 * @throws NumberFormatException if the given value is a not a decimal or hexadecimal integer (wrong format).
	 */
	public static long parseLong(String value) throws NumberFormatException {
		try {
			long val;
			try {
				// Decimal is tried first; hexadecimal is tried only when decimal parsing fails.
				val = Long.parseLong(value);
			} catch (NumberFormatException e) {
				// Without this check, "0x-5" would parse as -5, because the sign would survive
				// removal of the prefix.
				if (value.startsWith("0x-")) {  //$NON-NLS-1$
					throw new NumberFormatException();
				}

				if (value.startsWith("0x")) { //$NON-NLS-1$
					val = Long.parseLong(value.substring(2), 16);
				} else if (value.startsWith("-0x")) { //$NON-NLS-1$
					// Example: "-0x10" becomes "-10" in base 16, which gives -16.
					val = Long.parseLong("-".concat(value.substring(3)), 16); //$NON-NLS-1$
				} else {
					throw new NumberFormatException();
				}
			}
			return val;
		} catch (Exception ex) {
			throw new NumberFormatException();
		}
	}

}
