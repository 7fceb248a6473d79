/*
 * Defines a launch-options page for the embedded network library that sits under LibPage and
 * offers four integer settings: simultaneous I/O operations, I/O buffer size, hardware-address
 * accesses and IP-address accesses. getContent calls the four build methods. Each one creates a
 * TextFieldOption bound to a property key, seeds it with a default string and a description, and
 * attaches a validator that turns the entered text into an error message or null. Only the
 * I/O-count option also enforces a lower bound.
 */
package com.fenreren.wbe.netembedded.options;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.validator.IntOptionValidator;
import com.fenreren.wbe.netembedded.options.tools.Tools;
import com.fenreren.wbe.netembedded.options.validator.IntIntervalOptionValidator;

public class NetEmbeddedPage implements Page, Constants {

	// Global
	static final String LabelNetworkAddress = "Network address"; //$NON-NLS-1$

	// IO buffers
	static final String Label_IO = "I/O operations"; //$NON-NLS-1$
	static final String MAX_IO_OPERATIONS = "Max number of simultaneous I/O operations"; //$NON-NLS-1$
	/**
	 * Each *_PROPERTY string is the key under which the option's value is stored, and each
	 * *_DEFAULT_VALUE is text because setInitialValue takes the field's raw string.
	 */
	static final String MAX_IO_OPERATIONS_PROPERTY = "com.fenreren.net.embedded.io.max.rw"; //$NON-NLS-1$
	static final String MAX_IO_OPERATIONS_DEFAULT_VALUE = "4"; //$NON-NLS-1$

	static final String MAX_IO_OPERATIONS_BUFFER_SIZE = "Max I/O operations buffer size"; //$NON-NLS-1$
	static final String MAX_IO_OPERATIONS_BUFFER_SIZE_PROPERTY = "com.fenreren.net.embedded.io.rw.buffer.size"; //$NON-NLS-1$
	static final String MAX_IO_OPERATIONS_BUFFER_SIZE_DEFAULT_VALUE = "256"; //$NON-NLS-1$

	// API
	static final String MAX_GET_HW_ADDRESS_OPERATIONS = "Max number of simultaneous get hardware address operations"; //$NON-NLS-1$
	static final String MAX_GET_HW_ADDRESS_PROPERTY = "com.fenreren.net.embedded.hw.address.max.access"; //$NON-NLS-1$
	static final String MAX_GET_HW_ADDRESS_DEFAULT_VALUE = "1"; //$NON-NLS-1$

	static final String MAX_IP_ADDRESS_OPERATIONS = "Max number of simultaneous IP address manipulation operations"; //$NON-NLS-1$
	static final String MAX_IP_ADDRESS_PROPERTY = "com.fenreren.net.embedded.ip.address.max.access"; //$NON-NLS-1$
	static final String MAX_IP_ADDRESS_DEFAULT_VALUE = "2"; //$NON-NLS-1$

	@Override
	public String getParent() {
		// The parent is identified by LibPage's fully qualified class name, not by an instance.
		return LibPage.class.getName();
	}

	@Override
	public String getName() {
		return NetEmbeddedMessages.CategoryNET;
	}

	@Override
	public Description getDescription() {
		return null;
	}

	@Override
	public PageContent getContent() {
		// Create the root content
		PageContent[] topLevelElements = new PageContent[] {
				buildMaxIOOperations(),
				buildMaxIOBufferSizeOption(),
				buildMaxGetHwAddrOperations(),
				buildMaxIPAddrOperations()
		};

		// The group's children are the four options in the order listed in topLevelElements.
		return new LabelGroup(NetEmbeddedMessages.LabelNetEmbeddedOptions, topLevelElements, 1);
	}

	@Override
	public void finalize(PagesResolver resolver) {
	}

	@Override
	public Expression getVisibility() {
		return null;
	}

	/**
	 * The validator parses with Tools.parseInt, so hexadecimal input is accepted: "0x10" passes as
	 * 16, "0" fails the minimum of 1, and "abc" fails the integer check.
	 */
	public TextFieldOption buildMaxIOOperations() {
		TextFieldOption maxNumberIOOperations = new TextFieldOption(
				new StringLabel(MAX_IO_OPERATIONS), MAX_IO_OPERATIONS_PROPERTY);
		maxNumberIOOperations.setInitialValue(MAX_IO_OPERATIONS_DEFAULT_VALUE);
		maxNumberIOOperations.setDescription(new XHTMLDescription(
				"Get the maximum number of simultaneous IO/Operations (read/write/send/receive).\n" //$NON-NLS-1$
				+ "Is the maximum number of immortals buffers that will be reserved for handling I/O data")); //$NON-NLS-1$
		// Requires an integer of at least 1, with no upper bound. No other option is bounded by
		// the validated value.
		maxNumberIOOperations.setOptionValidator(new MaxNumberIOOperationsOptionValidator(MAX_IO_OPERATIONS, 1, true, null));
		return maxNumberIOOperations;
	}

	public TextFieldOption buildMaxIOBufferSizeOption() {
		TextFieldOption maxIOOperationsBufferSize = new TextFieldOption(
				new StringLabel(MAX_IO_OPERATIONS_BUFFER_SIZE), MAX_IO_OPERATIONS_BUFFER_SIZE_PROPERTY);
		maxIOOperationsBufferSize.setInitialValue(MAX_IO_OPERATIONS_BUFFER_SIZE_DEFAULT_VALUE);
		maxIOOperationsBufferSize.setDescription(new XHTMLDescription(
				"Get maximum buffer size of IO/Operations (read/write/send/receive max I/O buffer size) ")); //$NON-NLS-1$
		// Uses the library IntOptionValidator, so this page sets no minimum for the buffer size,
		// unlike the I/O-count option.
		maxIOOperationsBufferSize.setOptionValidator(new IntOptionValidator(MAX_IO_OPERATIONS_BUFFER_SIZE));
		return maxIOOperationsBufferSize;
	}

	public TextFieldOption buildMaxGetHwAddrOperations() {
		TextFieldOption maxGetHwAddrOperations = new TextFieldOption(new StringLabel(
				MAX_GET_HW_ADDRESS_OPERATIONS), MAX_GET_HW_ADDRESS_PROPERTY);
		maxGetHwAddrOperations.setInitialValue(MAX_GET_HW_ADDRESS_DEFAULT_VALUE);
		maxGetHwAddrOperations.setDescription(new XHTMLDescription(
				"Get maximum number of simultaneous get hardware address operations")); //$NON-NLS-1$
		maxGetHwAddrOperations.setOptionValidator(new IntOptionValidator(MAX_GET_HW_ADDRESS_OPERATIONS));
		return maxGetHwAddrOperations;
	}

	public TextFieldOption buildMaxIPAddrOperations() {
		TextFieldOption maxGetHwAddrOperations = new TextFieldOption(new StringLabel(
				MAX_IP_ADDRESS_OPERATIONS), MAX_IP_ADDRESS_PROPERTY);
		maxGetHwAddrOperations.setInitialValue(MAX_IP_ADDRESS_DEFAULT_VALUE);
		maxGetHwAddrOperations.setDescription(new XHTMLDescription(
				"Get maximum number of simultaneous IP address manipulation")); //$NON-NLS-1$
		maxGetHwAddrOperations.setOptionValidator(new IntOptionValidator(MAX_IP_ADDRESS_OPERATIONS));
		return maxGetHwAddrOperations;
	}

	/**
	 * <code>OptionValidator</code> that checks the max I/O operations option value and, once it is valid,
	 * replaces the validator of the given option with one checking the <code>[1, value]</code> interval.
	 *
	 */
	private class MaxNumberIOOperationsOptionValidator extends IntIntervalOptionValidator {
		/**
		 * Option whose validator is rewritten after each successful check; when null, validate
		 * only checks the value itself.
		 */
		TextFieldOption maxSendReceiveOption;

		/**
		 * value is the bound that checkOnlyMinValue selects in the superclass: the minimum, or else
		 * the maximum.
		 */
		public MaxNumberIOOperationsOptionValidator(String label, int value, boolean checkOnlyMinValue,TextFieldOption maxSendReceiveOption) {
			// With checkOnlyMinValue true, value acts as the minimum; with false, as the maximum.
			super(label, value, checkOnlyMinValue);
			this.maxSendReceiveOption  = maxSendReceiveOption;
		}

		/**
		 * Checks both bounds of [minValue, maxValue].
		 */
		public MaxNumberIOOperationsOptionValidator(String label, int minValue, int maxValue, TextFieldOption maxSendReceiveOption) {
			super(label, minValue, maxValue);
			this.maxSendReceiveOption  = maxSendReceiveOption;
		}

		@Override
		public String validate(String text) {
			// The superclass returns null when the text is an in-range integer and a message
			// otherwise, so the rebinding below only runs on valid input.
			String errorMsg = super.validate(text);
			if (errorMsg == null) {
				// Bound the option to the [1, validated value] interval
				if (maxSendReceiveOption != null) {
					// Cannot throw here: the superclass already parsed this same text with
					// Tools.parseInt without error.
					int maxIOValue = Tools.parseInt(text);
					// A new validator replaces the previous one on every valid entry, so the bound
					// follows the latest valid value; for example "8" gives [1, 8]. Invalid text
					// leaves the earlier validator in place.
					maxSendReceiveOption.setOptionValidator(new IntIntervalOptionValidator(MAX_IO_OPERATIONS, 1, maxIOValue));
				}
			}
			return errorMsg;
		}
	}
}
