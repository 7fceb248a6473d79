/*
 * Reports an error when an enabled text field or browse option holds only blank text. For any
 * other option type the flags keep their defaults, so no error is returned. A null result means
 * the option is valid.
 */
package com.fenreren.wbe.fsembedded.options.validator;

import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.nls.NLS;
import com.fenreren.wbe.fsembedded.options.FSEmbeddedMessages;

public class TextFieldOptionValidator implements OptionValidator {

	String label;
	
	public TextFieldOptionValidator(String label) {
		this.label = label;
	}
	@Override
	public String getErrorMessage(PageContent option) {
		// Defaults make disabled options and options of other types count as valid.
		boolean enable=false;
		String selection = "";
		if(option instanceof TextFieldOption){
			TextFieldOption o=(TextFieldOption)option;
			enable = o.isEnabled();
			selection = o.getSelection();
		}
		else if(option instanceof BrowseOption){
			BrowseOption o=(BrowseOption)option;
			enable = o.isEnabled();
			selection = o.getSelection();
		}
		if (enable)
			if (selection.trim().length() == 0)
				return NLS.bind(FSEmbeddedMessages.ErrorTextFieldOptionValidator, label);

		return null;
	}

}
