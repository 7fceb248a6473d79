/*
 * Stand-in for the tool framework (outside code): a product has options, an
 * error handler and a log, and runs its work through execute().
 */
package com.fenreren.product;

import com.fenreren.product.error.ErrorHandler;

public abstract class AbstractProduct {

	private final ProductOptions options;
	protected final ErrorHandler errorHandler;

	protected AbstractProduct() {
		options = createOptions();
		errorHandler = createErrorHandler();
	}

	protected abstract ProductOptions createOptions();

	protected abstract ErrorHandler createErrorHandler();

	/** The work of the product. */
	public abstract void dump();

	public ProductOptions getOptions() {
		return options;
	}

	/** Prints the message when its level is at most the verbosity. */
	protected void log(int level, String message) {
		if (level <= options.verbosity) {
			System.out.println(message);
		}
	}

	/** Runs the product, reporting an error that ends its work; @return 0, or 1 when an error was reported */
	public int execute() {
		try {
			dump();
		} catch (RuntimeException e) {
			errorHandler.report(e);
		}
		return errorHandler.hasErrors() ? 1 : 0;
	}
}
