/*
 * Stand-in for the VM maker's model plug-in (outside code): a module that owns
 * objects: the kernel or a feature.
 */
package com.fenreren.microjvm.model;

public interface IVMModule {

	String getName();
}
