/*
 * Stand-in for the image reader plug-in (outside code): the reader of ELF
 * images, whose Java types are the symbols named "type:" and a type name, at
 * the address of the type's class object, which holds its superclass address
 * in its fourth word.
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
			return new IMethod[0];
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

		@Override
		public void configureFeatureModeAbsoluteAddressesResolution(int[] kernelAddressTable, int baseAddress) {
			// the types of this stand-in's images are at absolute addresses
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
			try {
				ElfFile elf = new ElfReader(new ElfModelFactory()).read(fileName, bytes, 0, bytes.length);
				for (ElfSection section : elf.getSections()) {
					if (section instanceof velroNoSymbolTable) {
						for (ElfSymbol symbol : ((velroNoSymbolTable) section).getSymbols()) {
							if (symbol.getName().startsWith("type:") && symbol.getSection() instanceof ElfDataSection) {
								ElfDataSection data = (ElfDataSection) symbol.getSection();
								int offset = symbol.getValue().toInt() - data.getAddress().toInt() + 12;
								types.add(new Type(symbol.getName().substring(5), symbol.getValue().toLong(),
										ElfReader.readInt(data.data, offset, !bigEndian) & 0xffffffffL));
							}
						}
					}
				}
			} catch (velroNoFormatException e) {
				throw new ImageReadException(e.getMessage());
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
