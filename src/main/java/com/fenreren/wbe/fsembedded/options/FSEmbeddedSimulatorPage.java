/*
 * Builds the page, placed under SimulatorPage, where the user picks the host directory used as the
 * simulated filesystem root. It shows a single browse option stored under the mock root property,
 * grouped under the same name and label as the resource page but attached to a different parent.
 */
package com.fenreren.wbe.fsembedded.options;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.validator.FolderOptionValidator;

public class FSEmbeddedSimulatorPage implements Page, Constants {

	
	public InputOption buildRootDirOption(){
		// The label constant is passed twice, as the field label and again after the button label;
		// the last argument is null.
		BrowseOption option = new BrowseOption(new StringLabel(MOCK_FS_ROOT_LABEL), MOCK_FS_ROOT_PROPERTY, MOCK_FS_ROOT_BROWSE_LABEL, MOCK_FS_ROOT_LABEL, null);
		// A blank root is allowed, and the directory need not exist yet, so the page can be saved
		// before the folder is created.
		option.emptyFileIsValid(true);
		option.fileMustExist(false);
		option.setOptionValidator(new FolderOptionValidator(MOCK_FS_ROOT_LABEL));
		option.setDescription(new XHTMLDescription("Host directory used to map the root directory in the MicroEJ application."));
		return option;
	}
	
	
	@Override
	public String getParent() {
		// Attaching by class name places this page under the simulator branch, while
		// FSEmbeddedPage goes under LibPage.
		return SimulatorPage.class.getName();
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
		// The group holds just one option; the trailing comma in the array adds no element.
		return new LabelGroup(FSEmbeddedMessages.LabelFSEmbeddedOptions, new PageContent[] { 
				buildRootDirOption(),
		}, 1);
	}

	@Override
	public void finalize(PagesResolver resolver) {
		
	}

	@Override
	public Expression getVisibility() {
		return null;
	}

}
