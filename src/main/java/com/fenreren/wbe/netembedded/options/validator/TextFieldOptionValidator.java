package com.fenreren.wbe.netembedded.options.validator;

import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.nls.NLS;
import com.fenreren.wbe.netembedded.options.NetEmbeddedMessages;

/**
 * <code>OptionValidator</code> that reports an error when an enabled <code>TextFieldOption</code>
 * or <code>BrowseOption</code> has an empty selection.
 *
 */
public class TextFieldOptionValidator implements OptionValidator {

	/**
	 * Label of the field, used in the error message.
	 */
	String label;
	
	/**
	 * Create a <code>TextFieldOptionValidator</code>.
	 * @param label the label of the <code>Option</code> to validate.
	 */
	public TextFieldOptionValidator(String label) {
		this.label = label;
	}

	@Override
	public String getErrorMessage(PageContent content) {
		// Content that is neither a TextFieldOption nor a BrowseOption keeps these defaults, so it
		// never produces an error.
		boolean isEnabled = false;
		String text = ""; //$NON-NLS-1$
		if (content instanceof TextFieldOption) {
			TextFieldOption textFieldOption = (TextFieldOption) content;
			isEnabled = textFieldOption.isEnabled();
			text = textFieldOption.getSelection();
		} else if (content instanceof BrowseOption) {
			BrowseOption browseOption = (BrowseOption) content;
			isEnabled = browseOption.isEnabled();
			text = browseOption.getSelection();
		}
		// A whitespace-only selection counts as empty. A disabled field is never reported,
		// whatever it holds.
		if (isEnabled && (text.trim().length() == 0)) {
			return NLS.bind(NetEmbeddedMessages.ErrorTextFieldOptionValidator, label);
		}
		// null means no error for this content.
		return null;
	}
}
