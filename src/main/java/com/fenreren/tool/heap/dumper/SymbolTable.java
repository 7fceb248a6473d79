package com.fenreren.tool.heap.dumper;

import java.util.HashMap;
import java.util.Map;

import com.fenreren.microjvm.model.ISymbolProvider;

import velroNo.ElfFile;
import velroNo.ElfSection;
import velroNo.ElfSymbol;
import velroNo.velroNoSymbolTable;

/**
 * The symbols of an image's symbol table, by name.
 */
public class SymbolTable implements ISymbolProvider {

	private final Map<String, ElfSymbol> symbols = new HashMap<>();

	/**
	 * @param sectionName the name of the symbol table section
	 */
	public SymbolTable(String sectionName, ElfFile elf) {
		for (ElfSection section : elf.getSections()) {
			if (section instanceof velroNoSymbolTable && section.getName().equals(sectionName)) {
				for (ElfSymbol symbol : ((velroNoSymbolTable) section).getSymbols()) {
					symbols.putIfAbsent(symbol.getName(), symbol);
				}
			}
		}
	}

	/** @return the symbol of that name, or null */
	public ElfSymbol find(String name) {
		return symbols.get(name);
	}

	@Override
	public long getSymbolAddress(String name) {
		ElfSymbol symbol = find(name);
		return symbol == null ? -1 : symbol.getValue().toLong();
	}
}
