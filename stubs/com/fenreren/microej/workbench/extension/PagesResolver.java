/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): what the
 * dialog hands to a page once all pages are known.
 */
package com.fenreren.microej.workbench.extension;

public interface PagesResolver {
}
