/*
 * Stand-in for the VM maker's model plug-in (outside code): walks the objects of
 * the heap.
 */
package com.fenreren.microjvm.model;

public interface IHeapBrowser {

	void browse(IHeapVisitor visitor) throws MemoryException;

	IAddressLabelProvider getExtraInfosLabelProvider();
}
