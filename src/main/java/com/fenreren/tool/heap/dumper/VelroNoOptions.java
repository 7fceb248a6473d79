package com.fenreren.tool.heap.dumper;

import com.fenreren.product.ProductOptions;

/**
 * The options of the heap dumper.
 */
public class VelroNoOptions extends ProductOptions {

	/** The kernel's ELF image. */
	public String applicationFile;
	/** The features' ELF images. */
	public String[] featureFiles = new String[0];
	/** The heap file, the memory of the heap. */
	public String heapFile;
	/** Other memory files. */
	public String[] memoryFiles = new String[0];
	/** A file of memory chunks, one 32-bit value a line, to report as readable or not. */
	public String chunkFile;
	/** The folder and the name of the dump. */
	public String outputDir = ".";
	public String outputName = "heap.hdmp";
	/** The first object of the heap, or -1 for the heap start. */
	public long firstObjectAddress = -1L;
	/** Writes the hex dump of the heap too. */
	public boolean hexDump;
	/** Labels the memory printed on a memory error. */
	public boolean extraInfos;
	/** The names of the images whose classes and objects alone are dumped, or null for all. */
	public String[] filteredImages;
	/** The name of the symbol table section of the kernel image. */
	public String symbolOption = ".symtab";
}
