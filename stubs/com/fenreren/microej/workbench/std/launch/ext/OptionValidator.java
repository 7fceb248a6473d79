/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): checks
 * an element; null means valid, otherwise the error message.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public interface OptionValidator {

	String getErrorMessage(PageContent content);
}
