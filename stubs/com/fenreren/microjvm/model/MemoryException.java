/*
 * Stand-in for the VM maker's model plug-in (outside code): an address of the
 * memory that cannot be read.
 */
package com.fenreren.microjvm.model;

public class MemoryException extends Exception {

	private final long address;

	public MemoryException(long address, String message) {
		super(message);
		this.address = address;
	}

	public long getAddress() {
		return address;
	}
}
