/*
 * Bridges the VM model's heap walk to a HeapDumpWriter. Each visited object is forwarded with its
 * module mapped to a heap owner by the dumper and its type name looked up by class address.
 */
package com.fenreren.tool.heap.dumper;

import com.fenreren.microjvm.model.IHeapVisitor;
import com.fenreren.microjvm.model.IVMModule;

import velroNo.HeapDumpWriter;

/**
 * Writes each object of the heap, with its type and its owner.
 */
public class HeapDumpVisitor implements IHeapVisitor {

	private final VelroNo dumper;
	private final HeapDumpWriter writer;

	public HeapDumpVisitor(VelroNo dumper, HeapDumpWriter writer) {
		this.dumper = dumper;
		this.writer = writer;
	}

	@Override
	public void visitObject(long address, long classAddress, int size, IVMModule owner) {
		writer.writeObject(dumper.getOwner(owner), address, classAddress, dumper.findType(classAddress).getName(), size);
	}
}
