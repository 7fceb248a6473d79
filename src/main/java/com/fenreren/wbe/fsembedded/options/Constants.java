/*
 * Holds the option labels, default values and property keys shared by the option pages, which
 * implement this interface to use the fields without qualification. The labels also reach
 * validators, which put them into their error messages.
 */
package com.fenreren.wbe.fsembedded.options;

public interface Constants {
	
	
	/**
	 * Each property key is built by appending a suffix to one of these two prefixes: resource
	 * limits use the first, the simulator root directory uses the second.
	 */
	public String FSEMBEDDED_RESOURCES_PROPERTIES_PREFIX = "com.fenreren.fs.embedded.resources."; 
	public String FSEMBEDDED_MOCK_PROPERTIES_PREFIX = "com.fenreren.fs.embedded.mock."; 

	
	/**
	 * Each label also serves as the name a validator puts into its error message, so changing the
	 * text changes both what the page shows and what its errors say.
	 */
	public String MAX_FILE_ACCESS_METHODS								= "Max number of simultaneous file manipulation methods";
	/**
	 * Defaults are strings because they are passed to setInitialValue of a text field.
	 */
	public String MAX_FILE_ACCESS_METHODS_DEFAULT_VALUE					= "2";
	
	public String MAX_FILE_PATH_LENGTH									= "Max file path length ";
	public String MAX_FILE_PATH_LENGTH_DEFAULT_VALUE						= "256";
	
	public String MAX_IO_OPERATIONS										= "Max number of simultaneous I/O operations";
	public String MAX_IO_OPERATIONS_DEFAULT_VALUE						= "2";
	
	public String MAX_IO_OPERATIONS_BUFFER_SIZE							= "Max I/O operations buffer size";
	public String MAX_IO_OPERATIONS_BUFFER_SIZE_DEFAULT_VALUE  			= "256";
	
	public String MOCK_FS_ROOT_LABEL 									= "Simulation filesystem root directory";
	public String MOCK_FS_ROOT_BROWSE_LABEL								= "Browse...";
	public String MOCK_FS_ROOT_BROWSE_DIALOG_LABEL						= "Choose simulator filesystem root directory";

	
	/**
	 * Each property key is the prefix plus a suffix, e.g.
	 * "com.fenreren.fs.embedded.resources.io.max.rw". Changing a prefix changes every key built from
	 * it.
	 */
	public String MAX_FILE_ACCESS_METHODS_PROPERTY 						= FSEMBEDDED_RESOURCES_PROPERTIES_PREFIX + "io.file.max.access";
	public String MAX_FILE_PATH_LENGTH_PROPERTY							= FSEMBEDDED_RESOURCES_PROPERTIES_PREFIX + "io.file.max.path.length";
	public String MAX_IO_OPERATIONS_PROPERTY 							= FSEMBEDDED_RESOURCES_PROPERTIES_PREFIX + "io.max.rw";
	public String MAX_IO_OPERATIONS_BUFFER_SIZE_PROPERTY				= FSEMBEDDED_RESOURCES_PROPERTIES_PREFIX + "io.rw.buffer.size";
	public String MOCK_FS_ROOT_PROPERTY									= FSEMBEDDED_MOCK_PROPERTIES_PREFIX + "root";
	
	
}
