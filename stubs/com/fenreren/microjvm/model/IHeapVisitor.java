/*
 * Stand-in for the VM maker's model plug-in (outside code): told of each object
 * of the heap.
 */
package com.fenreren.microjvm.model;

public interface IHeapVisitor {

	void visitObject(long address, long classAddress, int size, IVMModule owner) throws MemoryException;
}
