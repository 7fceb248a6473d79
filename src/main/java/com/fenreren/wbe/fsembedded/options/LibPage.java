/*
 * Root page of the libraries branch: it has no parent and shows an empty group. Its only role is
 * to be a node that FSEmbeddedPage names as its parent.
 */
package com.fenreren.wbe.fsembedded.options;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

public class LibPage implements Page {

	@Override
	public String getParent() {
		// A null parent makes this a top-level page.
		return null;
	}

	@Override
	public String getName() {
		return FSEmbeddedMessages.CategoryLibraries;
	}

	@Override
	public Description getDescription() {
		return null;
	}

	@Override
	public PageContent getContent() {
		// Empty on purpose; the settings live on child pages such as FSEmbeddedPage.
		return new Group(new PageContent[] { }, 1);
	}

	@Override
	public void finalize(PagesResolver resolver) {

	}

	@Override
	public Expression getVisibility() {
		return null;
	}

}
