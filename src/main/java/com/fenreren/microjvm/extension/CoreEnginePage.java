/*
 * Builds the Core Engine page of the launch configuration. getContent stacks a memory group and a
 * SOAR group, and each option in them is bound to a property key with a default value. The heap
 * initial size field is enabled only while the heap monitoring checkbox is checked. All visible
 * texts come from the static strings in Messages. The page sits under DevicePage, and its
 * visibility comes from the inherited newIsDefaultEmbCondition.
 */
package com.fenreren.microjvm.extension;

import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.validator.UIntOptionValidator;

/**
 * Implementation of the Core Engine page in the Launch configuration.
 * 
 */
public class CoreEnginePage extends AbstractMowanaPage {

    // Maximum number of monitors per Thread
    private static final int DEFAULT_MAX_NB_MONITORS_PER_THREAD = 8;
    /**
     * Each PROPERTY_ key names the launch property that the matching option is bound to, and each
     * DEFAULT_ value is that option's initial state.
     */
    private static final String PROPERTY_MAX_NB_MONITORS_PER_THREAD = "core.memory.thread.max.nb.monitors";


    // Maximum number of frames to dump in OOME
    private static final int DEFAULT_MAX_NB_FRAMES_OOME = 5;
    private static final String PROPERTY_MAX_NB_FRAMES_OOME = "core.memory.oome.nb.frames";


	// SOAR
    private static final boolean DEFAULT_ENABLE_BYTECODE_VERIFIER = false;
    private static final String PROPERTY_ENABLE_BYTECODE_VERIFIER = "soar.bytecode.verifier";
	
	// Heap monitoring feature
	private static final boolean DEFAULT_HEAP_MONITORING_ENABLED = false;
	private static final String PROPERTY_HEAP_MONITORING_ENABLED = "com.microej.runtime.debug.heap.monitoring.enabled";
	/**
	 * A default of 0 is shown as the text "0" in the initial heap size field.
	 */
	private static final int DEFAULT_HEAP_INITIAL_SIZE = 0;
	private static final String PROPERTY_HEAP_INITIAL_SIZE = "com.microej.runtime.debug.heap.monitoring.init.size";

	@Override
	public PageContent getContent() {
	    
		// The last argument 1 gives a single column, so the memory group is shown above the SOAR
		// group, in array order.
		final Group group = new Group(new PageContent[] { getMemoryGroup(), getSoarGroup() }, 1);
		return group;
	}
	
	/**
	 * Get the page content relative to memory advanced settings.
	 * @return The memory page content.
	 */
	public PageContent getMemoryGroup() {
		
        // Maximum number of monitors per Thread option
        LabelOption labelOption = new LabelOption(Messages.LabelMaxNbMonitorsPerThread);

        // The StringLabel is empty because the visible text comes from labelOption, which sits
        // just before this field in the group array.
        TextFieldOption option_max_monitors = new TextFieldOption(new StringLabel(""), PROPERTY_MAX_NB_MONITORS_PER_THREAD);
        option_max_monitors.setInitialValue(Integer.toString(DEFAULT_MAX_NB_MONITORS_PER_THREAD));
        option_max_monitors.setDescription(new XHTMLDescription(Messages.DescMaxNbMonitorsPerThread));
        // The validator checks the typed text as an unsigned integer, and it is given the field's
        // label text.
        option_max_monitors.setOptionValidator(new UIntOptionValidator(Messages.LabelMaxNbMonitorsPerThread));
        
        // Maximum number of frames in OOME option
        LabelOption labelOption2 = new LabelOption(Messages.LabelMaxNbFramesOOME);
        TextFieldOption option_max_frames_OOME = new TextFieldOption(new StringLabel(""), PROPERTY_MAX_NB_FRAMES_OOME);
        option_max_frames_OOME.setInitialValue(Integer.toString(DEFAULT_MAX_NB_FRAMES_OOME));
        option_max_frames_OOME.setDescription(new XHTMLDescription(Messages.DescMaxNbFramesOOME));
        option_max_frames_OOME.setOptionValidator(new UIntOptionValidator(Messages.LabelMaxNbFramesOOME));

		// The checkbox starts unchecked, so the initial heap size field below starts disabled.
		boolean heapMonitoringIsChecked = DEFAULT_HEAP_MONITORING_ENABLED;
		CheckBoxOption heapMonitorCheckBox = new CheckBoxOption(new StringLabel(Messages.CheckBoxLabelHeapMonitor), PROPERTY_HEAP_MONITORING_ENABLED);
		heapMonitorCheckBox.setInitialValue(heapMonitoringIsChecked);	

		// This empty label takes the cell beside the checkbox, so initLabelOption and
		// option_max_init line up as a label-and-field pair.
		LabelOption displaySpaceLabel = new LabelOption("");
		
		// Initial heap size option
		LabelOption initLabelOption = new LabelOption(Messages.LabelInitialHeapSize);
		TextFieldOption option_max_init = new TextFieldOption(new StringLabel(""), PROPERTY_HEAP_INITIAL_SIZE);

        // option_max_init is enabled as soon as heapMonitorCheckBox is checked
		option_max_init.setEnableCondition(new CheckBoxSelected(heapMonitorCheckBox));
		// The initial value is set even while the field is disabled, so "0" is already there when
		// monitoring is turned on.
		option_max_init.setInitialValue(Integer.toString(DEFAULT_HEAP_INITIAL_SIZE));
		option_max_init.setDescription(new XHTMLDescription(Messages.DescInitialHeapSize));
        option_max_init.setOptionValidator(new UIntOptionValidator(Messages.LabelInitialHeapSize));

		// Create the labelGroup
		final LabelGroup group = new LabelGroup(Messages.LabelGroupMemory,
				new PageContent[] { labelOption, option_max_monitors, labelOption2, option_max_frames_OOME, heapMonitorCheckBox, displaySpaceLabel, initLabelOption, option_max_init }, 2);

		// The last argument 2 lays the array out in pairs, so reordering the array breaks the
		// label-to-field pairing.
		return group;
	}
	
	/**
	 * Get the page content relative to advanced settings relative to SOAR hook.
	 * @return the SOAR page content.
	 */
	public PageContent getSoarGroup() {

		boolean bytecodeVerifierIsChecked = DEFAULT_ENABLE_BYTECODE_VERIFIER;
		CheckBoxOption checkBox = new CheckBoxOption(new StringLabel(Messages.CheckBoxLabelBytecodeVerifier), PROPERTY_ENABLE_BYTECODE_VERIFIER);
		// The bytecode verifier property starts unchecked.
		checkBox.setInitialValue(bytecodeVerifierIsChecked);

		// Create the labelGroup
		final LabelGroup group = new LabelGroup(Messages.LabelGroupSoar,
				new PageContent[] { checkBox }, 1);

		return group;
	}	
	
	@Override
	public String getName() {
		// This name is read from Messages, so it is only set once the NLS initialization has run.
		return Messages.CategoryCoreEngine;
	}

	@Override
	public Description getDescription() {
		// Returning null means the page has no description of its own.
		return null;
	}

	@Override
	public Expression getVisibility() {

		// The page is shown only when the condition inherited from AbstractMowanaPage holds.
		return newIsDefaultEmbCondition();
	}

	@Override
    public String getParent() {
        // The parent is named by the fully qualified class name of DevicePage, so renaming or
        // moving that class changes where this page is placed.
        return DevicePage.class.getName();
    }

	/**
	 * Left empty because this page needs nothing from the resolver.
	 */
	@Override
	public void finalize(final PagesResolver resolver) {
	}
}
