/*
 * Describes a launch-option page whose only data is its display name, taken from
 * FSEmbeddedMessages. Its parent, description and visibility are null, and its content is an empty
 * Group, so the page holds no settings of its own.
 */
package com.fenreren.wbe.fsembedded.options;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

/**
 * The Simulator category page, under which the simulator's options are placed.
 */
public class SimulatorPage implements Page {

	@Override
	public String getParent() {
		return null;
	}

	@Override
	public String getName() {
		return FSEmbeddedMessages.CategorySimulator;
	}

	@Override
	public Description getDescription() {
		return null;
	}

	@Override
	public PageContent getContent() {
		return new Group(new PageContent[] { }, 1);
	}

	/**
	 * Empty because the page refers to no other page to resolve.
	 */
	@Override
	public void finalize(PagesResolver resolver) {
	}

	@Override
	public Expression getVisibility() {
		return null;
	}
}
