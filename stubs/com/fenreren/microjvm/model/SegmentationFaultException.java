/*
 * Stand-in for the VM maker's model plug-in (outside code): an address where no
 * object can be read.
 */
package com.fenreren.microjvm.model;

public class SegmentationFaultException extends RuntimeException {

	public SegmentationFaultException(long address) {
		super("No object at 0x" + Long.toHexString(address));
	}
}
