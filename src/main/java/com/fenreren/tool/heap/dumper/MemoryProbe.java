package com.fenreren.tool.heap.dumper;

/**
 * Marks a probe of the memory by the VM model, made before a chunk is read.
 */
public class MemoryProbe {
}
