package com.fenreren.tool.heap.dumper;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the VM maker's plug-ins from the class path named by a system property.
 */
public class ModelClassLoader extends URLClassLoader {

	public ModelClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
}
