/*
 * Stand-in for the VM maker's model plug-in (outside code): the VM's view of a
 * heap laid out as the test data lays it: the heap lies between the symbols
 * _java_heap_start and _java_heap_end, and each object (class objects too)
 * starts with three words: its class, its size in bytes and its owner (0 for
 * the kernel, n for feature n). The heap is a run of objects from the first
 * object address (property com.fenreren.microjvm.model.heap.firstObjectAddress)
 * or the heap start. An object can be read where its class can.
 */
package com.fenreren.microjvm.model;

public class VMModelFactory implements IVMModelFactory {

	private static class World implements IVMWorld {

		final IMemory memory;
		final long start;
		final long end;

		World(ISymbolProvider symbols, IMemory memory) {
			this.memory = memory;
			this.start = symbols.getSymbolAddress("_java_heap_start");
			this.end = symbols.getSymbolAddress("_java_heap_end");
		}

		long word(long address) throws MemoryException {
			return memory.readInt(address) & 0xffffffffL;
		}

		@Override
		public long getHeapStartAddress() {
			return start;
		}

		@Override
		public long getHeapEndAddress() {
			return end;
		}

		@Override
		public IVMObject getObject(long address) {
			try {
				word(word(address));
			} catch (MemoryException e) {
				throw new SegmentationFaultException(address);
			}
			return () -> {
				try {
					return module((int) word(address + 8));
				} catch (MemoryException e) {
					throw new SegmentationFaultException(address);
				}
			};
		}
	}

	static IVMModule module(int owner) {
		return () -> owner == 0 ? "kernel" : "feature " + owner;
	}

	@Override
	public IVMWorld newVMWorld(ISymbolProvider symbols, IMemory memory) {
		return new World(symbols, memory);
	}

	@Override
	public IHeapBrowser newHeapBrowser(IVMWorld vmWorld) {
		World world = (World) vmWorld;
		return new IHeapBrowser() {
			@Override
			public void browse(IHeapVisitor visitor) throws MemoryException {
				long address = Long.getLong("com.fenreren.microjvm.model.heap.firstObjectAddress", world.start);
				while (address < world.end) {
					int size = (int) world.word(address + 4);
					if (size < 12) {
						throw new MemoryException(address, "Bad object size " + size);
					}
					visitor.visitObject(address, world.word(address), size, module((int) world.word(address + 8)));
					address += size;
				}
			}

			@Override
			public IAddressLabelProvider getExtraInfosLabelProvider() {
				return address -> address == world.start ? "heap start" : null;
			}
		};
	}
}
