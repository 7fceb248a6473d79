/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): an
 * extension lists the pages it adds to the launch dialog.
 */
package com.fenreren.microej.workbench.extension;

public interface Extension {

	Page[] getPages();
}
