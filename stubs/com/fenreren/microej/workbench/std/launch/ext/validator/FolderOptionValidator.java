/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): checks
 * that an enabled browse option names a folder.
 */
package com.fenreren.microej.workbench.std.launch.ext.validator;

import java.io.File;

import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;

public class FolderOptionValidator implements OptionValidator {

	private final String label;

	public FolderOptionValidator(String label) {
		this.label = label;
	}

	@Override
	public String getErrorMessage(PageContent content) {
		BrowseOption option = (BrowseOption) content;
		String path = option.getSelection().trim();
		if (!option.isEnabled() || path.isEmpty() && option.isEmptyFileValid()) {
			return null;
		}
		File folder = new File(path);
		if (path.isEmpty() || folder.exists() && !folder.isDirectory() || !folder.exists() && option.isFileMustExist()) {
			return label + ": a folder is expected";
		}
		return null;
	}
}
