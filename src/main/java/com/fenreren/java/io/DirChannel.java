/*
 * Wraps a native directory address so a resource manager can reclaim it by closing that directory.
 */
package com.fenreren.java.io;

import ej.lang.Resource;

public class DirChannel implements Resource {

	/**
	 * Set once by the constructor and passed unchanged to closeDirectory.
	 */
	private final int dirAdr;

	public DirChannel(int dirAdr) {
		this.dirAdr = dirAdr;
	}

	@Override
	public Object getSource() {
		return this;
	}

	@Override
	public void reclaim() {
		GenericFileSystem.closeDirectory(dirAdr);
	}

}
