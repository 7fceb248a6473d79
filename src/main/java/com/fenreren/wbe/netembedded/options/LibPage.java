/*
 * Describes an options page that has no parent, takes its title from the libraries category
 * message, has no description or visibility expression, and holds an empty content group, so there
 * is nothing to resolve.
 */
package com.fenreren.wbe.netembedded.options;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

public class LibPage implements Page
{

    @Override
    public String getParent()
    {
	// Returning null gives this page no parent page.
	return null;
    }

    @Override
    public String getName()
    {
	return NetEmbeddedMessages.CategoryLibraries;
    }

    @Override
    public Description getDescription()
    {
	return null;
    }

    @Override
    public PageContent getContent()
    {
	// The empty child array leaves the group with no content of its own.
	return new Group(new PageContent[0], 1);
    }

    @Override
    public Expression getVisibility()
    {
	return null;
    }

    @Override
    public void finalize(PagesResolver resolver)
    {
	// none to resolve
    }

}
