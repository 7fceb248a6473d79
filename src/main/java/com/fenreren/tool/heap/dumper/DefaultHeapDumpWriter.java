/*
 * Writes a heap dump as plain text lines. start opens the stream and writes the heap bounds,
 * writeClass and writeObject each add one line and bump a counter, and finish writes both counts
 * and flushes. start must come first because out is null before it. finish must come last so the
 * END counts cover every entry written.
 */
package com.fenreren.tool.heap.dumper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import velroNo.ElfReader;
import velroNo.HeapDumpWriter;
import velroNo.HeapOwner;

/**
 * Writes the heap dump as text: a line for the heap, a line a class, a line an object, and a last
 * line with the counts.
 */
public class DefaultHeapDumpWriter implements HeapDumpWriter {

	private final long heapStart;
	private final long heapEnd;
	private PrintStream out;
	/**
	 * Both counters feed only the END line and are never reset.
	 */
	private int classes;
	private int objects;

	public DefaultHeapDumpWriter(VelroNo dumper, long heapStart, long heapEnd, VelroNoOptions options) {
		this.heapStart = heapStart;
		this.heapEnd = heapEnd;
	}

	@Override
	public void start(OutputStream stream) throws IOException {
		// With autoflush on, each println is pushed to the stream as soon as it is written.
		out = new PrintStream(stream, true);
		out.println("HEAP " + ElfReader.toHex(heapStart) + " " + ElfReader.toHex(heapEnd));
	}

	@Override
	public void writeClass(HeapOwner owner, long address, String name, long superclassAddress) {
		classes++;
		out.println("CLASS " + ElfReader.toHex(address) + " " + name + " super=" + ElfReader.toHex(superclassAddress)
				+ " owner=" + owner.getName());
	}

	@Override
	public void writeObject(HeapOwner owner, long address, long classAddress, String typeName, int size) {
		objects++;
		out.println("OBJECT " + ElfReader.toHex(address) + " " + typeName + " size=" + size + " owner=" + owner.getName());
	}

	@Override
	public void finish() throws IOException {
		out.println("END " + classes + " classes " + objects + " objects");
		out.flush();
	}
}
