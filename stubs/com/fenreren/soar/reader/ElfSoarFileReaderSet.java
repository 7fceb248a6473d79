/*
 * Stand-in for the image reader plug-in (outside code): the reader of ELF
 * images, whose Java types are the symbols named "type:" and a type name, at
 * the address of the type's class object, which holds its superclass address
 * in its fourth word; a type's methods are the symbols named "method:", the
 * type name, "." and the method name, each at a word that holds the method's
 * access flags, in the order of the symbol table. A feature's image runs at
 * the feature's base address: its symbols are offsets in their section, and
 * an address word in it is an offset from the base or, with its top bit set,
 * the index of a kernel address in the kernel address table.
 */
package com.fenreren.soar.reader;

import java.util.ArrayList;
import java.util.List;

import com.fenreren.soar.world.IAddress;
import com.fenreren.soar.world.IJavaType;
import com.fenreren.soar.world.IMethod;
import com.fenreren.soar.world.ISoarWorld;

import velroNo.ElfDataSection;
import velroNo.ElfFile;
import velroNo.ElfModelFactory;
import velroNo.ElfReader;
import velroNo.ElfSection;
import velroNo.ElfSymbol;
import velroNo.velroNoFormatException;
import velroNo.velroNoSymbolTable;

public class ElfSoarFileReaderSet implements IDebugSoarFileReaderSet {

	@Override
	public IDebugSoarFileReader getReader(String extension) {
		return extension.equals("elf") ? new Reader() : null;
	}

	private static class Type implements IJavaType {
		final String name;
		final long address;
		final long superAddress;
		final List<IMethod> methods = new ArrayList<>();
		IJavaType superclass;

		Type(String name, long address, long superAddress) {
			this.name = name;
			this.address = address;
			this.superAddress = superAddress;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public IMethod[] getMehodsInClassfileOrder() {
			return methods.toArray(new IMethod[methods.size()]);
		}

		@Override
		public IAddress getAddress() {
			return () -> address;
		}

		@Override
		public IJavaType getSuperclass() {
			return superclass;
		}
	}

	private static class Reader implements IDebugSoarFileReader {
		private boolean bigEndian;
		private int[] kernelAddressTable;
		private long baseAddress;

		@Override
		public void configureFeatureModeAbsoluteAddressesResolution(int[] kernelAddressTable, int baseAddress) {
			this.kernelAddressTable = kernelAddressTable;
			this.baseAddress = baseAddress & 0xffffffffL;
		}

		/** @return the run-time address of an address word of the image, 0 for none */
		private long resolve(int word) {
			if (kernelAddressTable == null || word == 0) {
				return word & 0xffffffffL;
			}
			return word < 0 ? kernelAddressTable[word & 0x7fffffff] & 0xffffffffL : baseAddress + word;
		}

		@Override
		public void setBigEndianness(boolean bigEndian) {
			this.bigEndian = bigEndian;
		}

		@Override
		public ISoarWorld read(String fileName) throws ImageReadException {
			byte[] bytes = ElfReader.readFile(fileName);
			if (bytes == null) {
				throw new ImageReadException("Cannot read " + fileName);
			}
			List<Type> types = new ArrayList<>();
			List<ElfSymbol> methods = new ArrayList<>();
			try {
				ElfFile elf = new ElfReader(new ElfModelFactory()).read(fileName, bytes, 0, bytes.length);
				for (ElfSection section : elf.getSections()) {
					if (section instanceof velroNoSymbolTable) {
						for (ElfSymbol symbol : ((velroNoSymbolTable) section).getSymbols()) {
							if (symbol.getName().startsWith("type:") && symbol.getSection() instanceof ElfDataSection) {
								ElfDataSection data = (ElfDataSection) symbol.getSection();
								int offset = symbol.getValue().toInt() - data.getAddress().toInt();
								long address = kernelAddressTable == null ? symbol.getValue().toLong() : baseAddress + offset;
								types.add(new Type(symbol.getName().substring(5), address,
										resolve(ElfReader.readInt(data.data, offset + 12, !bigEndian))));
							} else if (symbol.getName().startsWith("method:") && symbol.getSection() instanceof ElfDataSection) {
								methods.add(symbol);
							}
						}
					}
				}
			} catch (velroNoFormatException e) {
				throw new ImageReadException(e.getMessage());
			}
			for (ElfSymbol method : methods) {
				ElfDataSection data = (ElfDataSection) method.getSection();
				int flags = ElfReader.readInt(data.data, method.getValue().toInt() - data.getAddress().toInt(), !bigEndian);
				String typeName = method.getName().substring(7, method.getName().lastIndexOf('.'));
				for (Type type : types) {
					if (type.name.equals(typeName)) {
						type.methods.add(() -> flags);
					}
				}
			}
			return new ISoarWorld() {
				@Override
				public void resolveAddress() {
					for (Type type : types) {
						for (Type other : types) {
							if (other.address == type.superAddress) {
								type.superclass = other;
							}
						}
						if (type.superclass == null && type.superAddress != 0) {
							// a type of the kernel, known by its address alone
							type.superclass = new Type("", type.superAddress, 0);
						}
					}
				}

				@Override
				public IJavaType[] getAllTypes() {
					return types.toArray(new IJavaType[types.size()]);
				}
			};
		}
	}
}
