/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a
 * description in XHTML.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public class XHTMLDescription implements Description {

	public XHTMLDescription(String text) {
	}
}
