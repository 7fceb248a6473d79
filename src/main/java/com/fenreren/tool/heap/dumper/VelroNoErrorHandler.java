/*
 * Turns a VelroNoException into a "VelroNo-<code>: " message, filling that code's template from
 * MESSAGES with the exception's arguments. Other exceptions are left to the superclass format.
 */
package com.fenreren.tool.heap.dumper;

import java.text.MessageFormat;

import com.fenreren.product.error.ErrorHandler;

import velroNo.VelroNoException;

/**
 * Gives the heap dumper's errors their text, by code.
 */
public class VelroNoErrorHandler extends ErrorHandler {

	/**
	 * Indexed by error code. Slots 0, 1, 4, 8 and 9 stay null, and codes of 19 or more fall
	 * outside the table.
	 */
	private static final String[] MESSAGES = new String[19];

	static {
		MESSAGES[2] = "Cannot write file {0}";
		MESSAGES[3] = "Cannot read file {0}";
		MESSAGES[5] = "Missing option {0}";
		MESSAGES[6] = "Cannot read file {0}: {1}";
		MESSAGES[7] = "Cannot load file {0}: {1}";
		MESSAGES[10] = "The heap file holds [{0},{1}[, which does not hold the heap [{2},{3}[";
		MESSAGES[11] = "Memory error at {0}: {1}";
		MESSAGES[12] = "Invalid image {0}: {1}";
		MESSAGES[13] = "Unexpected error while dumping the heap";
		MESSAGES[14] = "Symbol {0} not found";
		MESSAGES[15] = "[{0},{1}[ = [{2},{3}[ is not in the memory";
		MESSAGES[16] = "No memory chunk holds [{0},{1}[";
		MESSAGES[17] = "No installed feature has the signature {0}";
		MESSAGES[18] = "The installed feature at {0} has no image";
	}

	public VelroNoErrorHandler(VelroNo product) {
		super(product);
	}

	@Override
	protected String format(Exception e) {
		if (e instanceof VelroNoException) {
			VelroNoException error = (VelroNoException) e;
			// Code 14 with argument "main" gives "VelroNo-14: Symbol main not found". Code 9 or 30
			// has no template, so its arguments are just joined, as in "VelroNo-9: a, b".
			String message = error.code < MESSAGES.length ? MESSAGES[error.code] : null;
			return "VelroNo-" + error.code + ": "
					+ (message == null ? String.join(", ", error.arguments) : MessageFormat.format(message, (Object[]) error.arguments));
		}
		return super.format(e);
	}
}
