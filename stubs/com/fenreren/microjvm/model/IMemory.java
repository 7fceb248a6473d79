/*
 * Stand-in for the VM maker's model plug-in (outside code): a memory of the
 * device, read by address.
 */
package com.fenreren.microjvm.model;

public interface IMemory {

	int readInt(long address) throws MemoryException;
}
