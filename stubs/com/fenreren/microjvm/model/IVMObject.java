/*
 * Stand-in for the VM maker's model plug-in (outside code): an object of the
 * device memory.
 */
package com.fenreren.microjvm.model;

public interface IVMObject {

	IVMModule getOwner();
}
