/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a path
 * field with a browse button.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public class BrowseOption extends InputOption {

	private boolean emptyFileIsValid;
	private boolean fileMustExist = true;

	public BrowseOption(StringLabel label, String propertyName, String browseLabel, String dialogLabel, String[] filters) {
		super(label, propertyName);
	}

	public void emptyFileIsValid(boolean valid) {
		emptyFileIsValid = valid;
	}

	public boolean isEmptyFileValid() {
		return emptyFileIsValid;
	}

	public void fileMustExist(boolean mustExist) {
		fileMustExist = mustExist;
	}

	public boolean isFileMustExist() {
		return fileMustExist;
	}
}
