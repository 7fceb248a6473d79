package com.fenreren.tool.heap.dumper;

import java.io.File;

import velroNo.ElfSection;
import velroNo.MemoryChunk;

/**
 * A chunk read from a section of an ELF image.
 */
public class ElfSectionSource implements MemoryChunk.Source {

	private final File image;
	private final ElfSection section;

	public ElfSectionSource(File image, ElfSection section) {
		this.image = image;
		this.section = section;
	}

	@Override
	public String getName() {
		return image.getName() + ":" + section.getName();
	}
}
