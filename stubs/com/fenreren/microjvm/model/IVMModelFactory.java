/*
 * Stand-in for the VM maker's model plug-in (outside code): makes the VM's view
 * of a device memory; found by ServiceLoader.
 */
package com.fenreren.microjvm.model;

public interface IVMModelFactory {

	IVMWorld newVMWorld(ISymbolProvider symbols, IMemory memory);

	IHeapBrowser newHeapBrowser(IVMWorld world);
}
