/*
 * Builds the page of filesystem resource limits that sits under LibPage. Each call to getContent
 * runs the four builder methods, so every call yields fresh option objects. Each builder ties a
 * property key from Constants to a text field with a string default, an XHTML description and a
 * validator. The four options are wrapped in one LabelGroup titled with LabelFSEmbeddedOptions, in
 * the order the builders are listed.
 */
package com.fenreren.wbe.fsembedded.options;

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
import com.fenreren.wbe.fsembedded.options.validator.IntIntervalOptionValidator;

public class FSEmbeddedPage implements Page, Constants {

	
	public TextFieldOption buildMaxFileMethodsOption(){
		TextFieldOption option = new TextFieldOption(new StringLabel(MAX_FILE_ACCESS_METHODS), MAX_FILE_ACCESS_METHODS_PROPERTY);
		option.setInitialValue(MAX_FILE_ACCESS_METHODS_DEFAULT_VALUE);
		option.setDescription(new XHTMLDescription("Get the "+MAX_FILE_ACCESS_METHODS+".\n" +
				"Is the maximum number of immortals buffers that will be reserved for handling filename in file manipulation methods (canRead, mkdir, renameTo...).\n" +
				"Warning : Allow at least 2 buffers for renameTo file method." ));
		// Only a lower bound of 1 is checked: "0" is rejected with the minimum message, while any
		// larger int, decimal or hex, passes.
		option.setOptionValidator(new IntIntervalOptionValidator(MAX_FILE_ACCESS_METHODS,1, true));
		return option;
	}
	
	public TextFieldOption buildMaxFileNameLengthOption(){
		TextFieldOption option = new TextFieldOption(new StringLabel(MAX_FILE_PATH_LENGTH), MAX_FILE_PATH_LENGTH_PROPERTY);
		option.setInitialValue(MAX_FILE_PATH_LENGTH_DEFAULT_VALUE);
		option.setDescription(new XHTMLDescription("Get the maximum filename length "));
		// Unlike the two count options, no lower bound is set here; the value only has to pass
		// IntOptionValidator.
		option.setOptionValidator(new IntOptionValidator(MAX_FILE_PATH_LENGTH));
		return option;
	}
	
	public TextFieldOption buildMaxIOOperations(){
		TextFieldOption option = new TextFieldOption(new StringLabel(MAX_IO_OPERATIONS), MAX_IO_OPERATIONS_PROPERTY);
		option.setInitialValue(MAX_IO_OPERATIONS_DEFAULT_VALUE);
		option.setDescription(new XHTMLDescription("Get the maximum number of simultaneous IO/Operations (FS read/write).\n" +
				"Is the maximum number of immortals buffers that will be reserved for handling I/O data"));
		// Same rule as the file access count: at least 1, with no upper limit.
		option.setOptionValidator(new IntIntervalOptionValidator(MAX_IO_OPERATIONS,1,true));
		return option;
	}
	
	public TextFieldOption buildMaxIOBufferSizeOption(){
		TextFieldOption option = new TextFieldOption(new StringLabel(MAX_IO_OPERATIONS_BUFFER_SIZE), MAX_IO_OPERATIONS_BUFFER_SIZE_PROPERTY);
		option.setInitialValue(MAX_IO_OPERATIONS_BUFFER_SIZE_DEFAULT_VALUE);
		option.setDescription(new XHTMLDescription("Get maximum buffer size of IO/Operations (FS read/write max I/O buffer size)"));
		option.setOptionValidator(new IntOptionValidator(MAX_IO_OPERATIONS_BUFFER_SIZE));
		return option;
	}

	
	@Override
	public String getParent() {
		// The parent is named by fully qualified class name, so renaming or moving LibPage changes
		// where this page attaches.
		return LibPage.class.getName();
	}

	@Override
	public String getName() {
		return FSEmbeddedMessages.CategoryFSEmbedded;
	}

	@Override
	public Description getDescription() {
		return null;
	}

	@Override
	public PageContent getContent() {
		// A new group is built on each call from the four builders, so settings live in the option
		// objects, not in fields of this page.
		return new LabelGroup(FSEmbeddedMessages.LabelFSEmbeddedOptions, new PageContent[] { 
				buildMaxFileMethodsOption(),
				buildMaxFileNameLengthOption(),
				buildMaxIOOperations(),
				buildMaxIOBufferSizeOption()
		}, 1);
	}

	/**
	 * No other page has to be resolved, so nothing is done here.
	 */
	@Override
	public void finalize(PagesResolver resolver) {
		
	}

	@Override
	public Expression getVisibility() {
		return null;
	}

}
