/*
 * Stand-in for the tool framework (outside code): reports a product's errors
 * and warnings on the standard error stream and counts the errors.
 */
package com.fenreren.product.error;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import com.fenreren.product.AbstractProduct;

public class ErrorHandler {

	private int errors;

	public ErrorHandler(AbstractProduct product) {
	}

	/** @return the text of an error */
	protected String format(Exception e) {
		return e.getMessage();
	}

	public void report(Exception e) {
		errors++;
		System.err.println("ERROR: " + format(e));
	}

	public void reportFile(String file, Exception e) {
		errors++;
		System.err.println("ERROR: " + file + ": " + format(e));
	}

	public void warn(Exception e) {
		System.err.println("WARNING: " + format(e));
	}

	public boolean hasErrors() {
		return errors > 0;
	}

	/** Writes the text of an error to the stream. */
	public void print(OutputStream out, Exception e, int level, String file, Object context) {
		try {
			out.write(((file == null ? "" : file + ": ") + format(e) + "\n").getBytes());
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}
}
