package com.fenreren.tool.heap.dumper;

import com.fenreren.microjvm.model.IVMModule;

import velroNo.HeapOwner;

/**
 * A module of the VM, as the owner of heap dump entries.
 */
public class ModuleHeapOwner implements HeapOwner {

	private final IVMModule module;

	public ModuleHeapOwner(VelroNo dumper, IVMModule module) {
		this.module = module;
	}

	@Override
	public String getName() {
		return module.getName();
	}
}
