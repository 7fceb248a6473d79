/*
 * Stand-in for the VM maker's model plug-in (outside code): the VM's view of a
 * device memory: its heap and its objects.
 */
package com.fenreren.microjvm.model;

public interface IVMWorld {

	long getHeapStartAddress();

	long getHeapEndAddress();

	/** @throws SegmentationFaultException when no object can be read there */
	IVMObject getObject(long address);
}
