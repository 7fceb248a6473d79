/*
 * Wraps another HeapDumpWriter and passes start and finish straight through. Class and object
 * entries are forwarded only when the dumper places them in a filtered image.
 */
package com.fenreren.tool.heap.dumper;

import java.io.IOException;
import java.io.OutputStream;

import velroNo.HeapDumpWriter;
import velroNo.HeapOwner;

/**
 * Writes only the classes, and the objects of the classes, of the filtered images.
 */
public class FilteringHeapDumpWriter implements HeapDumpWriter {

	private final VelroNo dumper;
	private final HeapDumpWriter writer;

	public FilteringHeapDumpWriter(VelroNo dumper, HeapDumpWriter writer) {
		this.dumper = dumper;
		this.writer = writer;
	}

	@Override
	public void start(OutputStream out) throws IOException {
		writer.start(out);
	}

	@Override
	public void writeClass(HeapOwner owner, long address, String name, long superclassAddress) {
		// A class is tested by its own address.
		if (dumper.isInFilteredImage(address)) {
			writer.writeClass(owner, address, name, superclassAddress);
		}
	}

	@Override
	public void writeObject(HeapOwner owner, long address, long classAddress, String typeName, int size) {
		// An object is tested by its class address, not its own address, so it is kept exactly
		// when its class would be.
		if (dumper.isInFilteredImage(classAddress)) {
			writer.writeObject(owner, address, classAddress, typeName, size);
		}
	}

	@Override
	public void finish() throws IOException {
		writer.finish();
	}
}
