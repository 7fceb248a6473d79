/*
 * Builds a heap dump from a device memory image. It loads the heap file and any extra memory files
 * into one memory model, loads the kernel ELF image and merges its sections in, then reads the
 * installed-feature table from that memory and matches each feature image to a feature by its
 * signature bytes. The fields are filled in a fixed order: heap files first, then the kernel,
 * which sets symbolTable and kernelAddressTable, then features, then feature images, which read
 * both. VM and Java model factories and debug readers come from ServiceLoader through class
 * loaders set by system properties. Optionally it also writes an OK/KO report for hex-encoded
 * chunks.
 */
package com.fenreren.tool.heap.dumper;

import com.fenreren.microjvm.model.IAddressLabelProvider;
import com.fenreren.microjvm.model.IHeapBrowser;
import com.fenreren.microjvm.model.IVMModelFactory;
import com.fenreren.microjvm.model.IVMModule;
import com.fenreren.microjvm.model.IVMWorld;
import com.fenreren.microjvm.model.MemoryException;
import com.fenreren.microjvm.model.SegmentationFaultException;
import com.fenreren.product.AbstractProduct;
import com.fenreren.product.ProductOptions;
import com.fenreren.product.error.ErrorHandler;
import com.fenreren.soar.reader.IDebugSoarFileReader;
import com.fenreren.soar.reader.IDebugSoarFileReaderSet;
import com.fenreren.soar.reader.ImageReadException;
import com.fenreren.soar.world.IJavaModelFactory;
import com.fenreren.soar.world.IJavaType;
import com.fenreren.soar.world.IMethod;
import com.fenreren.soar.world.ISoarWorld;
import com.fenreren.soar.world.linked.ISoarWorldLinker;

import velroNo.AddressRange;
import velroNo.ElfDataSection;
import velroNo.ElfFile;
import velroNo.ElfModelFactory;
import velroNo.ElfProgBitsSection;
import velroNo.ElfReader;
import velroNo.ElfSection;
import velroNo.ElfSymbol;
import velroNo.EmptyLabelProvider;
import velroNo.HeapDumpWriter;
import velroNo.VelroNoException;
import velroNo.HeapFileReader;
import velroNo.HeapOwner;
import velroNo.LinearMemoryChunk;
import velroNo.LoadedImage;
import velroNo.Memory;
import velroNo.MemoryChunk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Product driven by dump; it hands itself to the dump writers, heap visitor and owner objects it
 * creates.
 */
public class VelroNo extends AbstractProduct {

	@Override
	protected final ProductOptions createOptions() {
		return new VelroNoOptions();
	}

	@Override
	protected final ErrorHandler createErrorHandler() {
		return new VelroNoErrorHandler(this);
	}

	/**
	 * Created lazily by getSoarClassLoader and kept for later lookups of Java model factories and
	 * debug reader sets.
	 */
	private ClassLoader soarClassLoader;
	
	/**
	 * Built on the first dump and reused afterwards; used only to find the VM model factory.
	 */
	private ClassLoader modelClassLoader;
	
	/**
	 * Set to false at the start of dump; every Memory here is built with it, and word reads and
	 * writes pass its negation as the little-endian flag.
	 */
	private boolean bigEndian;
	
	/**
	 * Combined memory: heap file, memory files and merged kernel sections; the feature table and
	 * feature signatures are read from it.
	 */
	private Memory heapMemory;
	
	/**
	 * Range returned when the heap file is read; stays null without a heap file, and dumpHeap
	 * requires it to cover the VM heap bounds.
	 */
	private AddressRange heapRange;
	
	LoadedImage kernelImage;
	
	/**
	 * Null until the kernel is loaded, empty when the kernel has no address table symbol; feature
	 * images loaded while it is null report an error.
	 */
	private int[] kernelAddressTable;
	
	/**
	 * One slot per feature file in option order; a slot is null when loadImage fails to read that
	 * image.
	 */
	LoadedImage[] featureImages;
	
	/**
	 * Always the kernel image's table; feature images use their own local tables.
	 */
	private SymbolTable symbolTable;
	
	private IVMModelFactory modelFactory;
	
	/**
	 * Features found in the kernel's feature table; loadImage marks each one loaded when a feature
	 * image's signature matches it.
	 */
	private Feature[] features;
	
	/**
	 * Makes logLoadedChunks log only once per instance.
	 */
	private boolean chunksLoaded;
	
	@Override
	public final void dump() {
		VelroNoOptions options = getOptions();
		
		// Byte order is fixed before heapMemory is created, because every file loaded later goes
		// into that memory.
		bigEndian = false;
		heapMemory = new Memory(bigEndian);

		// A missing application file is reported and ends the run before anything is loaded.
		try {
			if (options.applicationFile == null)
				throw newError(5, "applicationFile");
		} catch (VelroNoException e) {
			errorHandler.report(e);
			return;
		}
		
		if (modelClassLoader == null) {
			modelClassLoader = createClassLoader("com.fenreren.heap.dumper.vmmodel.path");
		}
		
		ServiceLoader<IVMModelFactory> serviceLoader = ServiceLoader.load(IVMModelFactory.class, modelClassLoader);		
		Iterator<IVMModelFactory> iterator = serviceLoader.iterator();
		// The first registered factory is used; if none is registered, iterator.next throws
		// NoSuchElementException.
		modelFactory = iterator.next();
		
		// -1 means unset, and then the property is removed, so a value set by an earlier run in
		// the same JVM does not remain.
		if (options.firstObjectAddress != -1L) {
			System.setProperty("com.fenreren.microjvm.model.heap.firstObjectAddress", String.valueOf(options.firstObjectAddress));
		} else {
			System.getProperties().remove("com.fenreren.microjvm.model.heap.firstObjectAddress");
		}

		File kernelImageFile = new File(options.applicationFile);
		
		// The kernel and features load only when every heap and memory file opened; otherwise the
		// errors already reported stop the run at the hasErrors check.
		if (openAndLoadHeapFiles(options)) {
			// The kernel must load first: it sets symbolTable, which the feature-table lookups
			// below use, and kernelAddressTable, which feature images need.
			kernelImage = loadImage(kernelImageFile.getAbsolutePath(), true);
		
			ArrayList<Feature> featureList = new ArrayList<Feature>();
            String endSym = "_java_features_dynamic_end";
            String startSym = "_java_features_dynamic_start";
            // The first lookups are optional, so a kernel without a dynamic feature table reports
            // nothing.
            ElfSymbol startSymN = findSymbol(startSym, true);
            ElfSymbol endSymN = findSymbol(endSym, true);
            boolean ok = startSymN != null && endSymN != null;
            // Both table bounds must lie in loaded memory; otherwise error 15 is reported and the
            // table is skipped.
            if (ok) ok = checkRange(startSym, startSymN.getValue().toLong(), endSym, endSymN.getValue().toLong());
            if (ok) {
                startSymN = findSymbol(startSym, false);
                endSymN = findSymbol(endSym, false);

                long start = startSymN.getValue().toLong();
                long end   = endSymN.getValue().toLong();
                // Entries are 8 bytes. The word at +4 points to an installed feature header; when
                // it is zero, the word at +0 gives a referenced feature, and both zero is an empty
                // slot. Example: start 0x1000 and end 0x1018 give entries at 0x1000, 0x1008 and
                // 0x1010.
                for(long l = start; l < end; l += 8L) {
                    long featureEntry = heapMemory.readPointer(l + 4L);
                    if(featureEntry != 0L) {
                        // The header spans 28 bytes: ROM bounds at +8/+12, RAM bounds at +16/+20
                        // and the heap pointer at +24. Each range is checked before the next read,
                        // and a failing entry is reported and dropped.
                        if(checkRange("Feature HEADER_START", featureEntry, "Feature HEADER_END", featureEntry + 7 * 4)) {
                        	long romStart = heapMemory.readPointer(featureEntry + 8);
                        	long romEnd = heapMemory.readPointer(featureEntry + 12);

                            if (checkRange("Feature ROM_START", romStart, "Feature ROM_END", romEnd)) {
                            	long ramStart = heapMemory.readPointer(featureEntry + 16);
                            	long ramEnd = heapMemory.readPointer(featureEntry + 20);
                                if (checkRange("Feature RAM_START", ramStart, "Feature RAM_END", ramEnd)) {
                                	long heapptr = heapMemory.readPointer(featureEntry + 24);
                                    Feature feat = new InstalledFeature(romStart, romEnd, ramStart, ramEnd, heapptr);
                                    featureList.add(feat);
                                }
                            }
                        }
                    } else {
                        long endAddress = heapMemory.readPointer(l);
                        if(endAddress != 0L) {
                        	Feature endFeat = new FeatureReference(endAddress, heapMemory);
                            featureList.add(endFeat);
                        }
                    }
                }
            }
            
			features = featureList.toArray(new Feature[featureList.size()]);
			
			// Feature images load after features is built, because loadImage matches each image
			// against those features.
			featureImages = new LoadedImage[ options.featureFiles.length ];
			for (int i = 0; i < featureImages.length; i++) {
				String featureImageFileName = options.featureFiles[i];
				featureImages[i] = loadImage(featureImageFileName, false);
			}

			// A feature that no feature image matched by signature is reported as error 18 with
			// its address in hex.
			for (Feature feature : features) {
				if(!feature.isLoaded()) {
					errorHandler.report(newError(18, ElfReader.toHex( feature.address )));
				}
			}
		}
		
		// Errors from any earlier step, including loadImage, stop the run before the reports and
		// the dump.
		if (errorHandler.hasErrors())
			return;
		
		logLoadedChunks();
		
		if (options.chunkFile != null) {
			writeChunkReport();
		}
		
		if (options.heapFile != null) {
            byte[] bytes = dumpHeap();
            if (bytes != null) {
                // Errors raised while dumping still produce output, but the name gets ".error"
                // appended, so "out" becomes "out.error".
                boolean error = errorHandler.hasErrors();
            	String fileName = options.outputName;
                if (error)
                    fileName = fileName + ".error";
                File outputFile = new File(options.outputDir, fileName);
                writeFile(outputFile, bytes);
            }				
		}
	}
	
	/**
	 * Wraps a numeric code and its message arguments; the error handler turns them into text.
	 */
	private static VelroNoException newError(int code, String... arguments) {
		VelroNoException e = new VelroNoException();
		e.code = code;
		e.arguments = arguments;
		return e;
	}
	
	/**
	 * On failure, reports error 15 against the application file, naming both symbols and their hex
	 * addresses, and returns false so the caller skips that data.
	 */
	private boolean checkRange(String symNameStart, long addrStart, String symNameEnd, long addrEnd) {

	    if(!heapMemory.containsRange(addrStart, addrEnd)) {
	        errorHandler.reportFile(getOptions().applicationFile, newError(15, symNameStart, symNameEnd, ElfReader.toHex(addrStart), ElfReader.toHex(addrEnd)));	        
	        return false;
	    }
	    
	    return true;
	}
	

	/**
	 * Returns null when the symbol is absent; error 14 is reported only when the symbol is not
	 * optional.
	 */
	private ElfSymbol findSymbol(String s, boolean optional) {

	    ElfSymbol symbol = symbolTable.find(s);
	    if (!optional && symbol ==  null) {
	        errorHandler.reportFile(getOptions().applicationFile, newError(14, s));
	    }
	    return symbol;
    }

	
	
	/**
	 * Logs each chunk as a half-open range "[start,end[" with its source file name.
	 */
	protected final void logLoadedChunks() {
		if (!chunksLoaded) {
			for (MemoryChunk chunk : heapMemory.getChunks()) {
				log(0, "Loaded memory chunk ["
							+ ElfReader.toHex(chunk.getStart())
							+ ","
							+ ElfReader.toHex(chunk.getEnd())
							+ "[ from "
							+ chunk.getSource().getName());
			}
			chunksLoaded = true;
		}
	}
	
	/**
	 * Tests each chunk from the chunk file against a copy of the memory with the heap range
	 * removed, so only the chunk's words cover that area. Writes one "description:OK" or
	 * "description:KO" line per chunk to the chunk file's name plus ".hdmp".
	 */
	private void writeChunkReport() {
		StringBuilder sb = new StringBuilder();
		String chunkFileName = getOptions().chunkFile;
		MemoryChunk[] chunks = parseHexChunks(chunkFileName);
		
		// An unreadable or malformed chunk file makes parseHexChunks return null after reporting,
		// and this check keeps the loop below from using it.
		if (errorHandler.hasErrors())
			return;

		// Works on a copy so that removing the heap range leaves heapMemory intact for dumpHeap.
		Memory memory = new Memory(heapMemory);
		if (heapRange != null)
			memory.removeRange(heapRange.getStart(), heapRange.getEnd());
		
		for (MemoryChunk chunk : chunks) {
			boolean ok = canReadChunk(memory, chunk, true);
			sb.append(ElfReader.describe(chunk, chunk.getStart()) + ":" + (ok ? "OK" : "KO")).append("\n");
		}
		
		VelroNoOptions options = getOptions();
		
		String chunkReportFileName = new File(options.chunkFile).getName();
		File outputFile = new File(options.outputDir, chunkReportFileName + ".hdmp");
		
		writeFile(outputFile, sb.toString().getBytes());	
	}
	
	/**
	 * Each line becomes one 32-bit word, and every chunk is placed at the VM heap start address.
	 * Without native kernel methods each line is its own 4-byte chunk; with them, two lines form
	 * one 8-byte chunk.
	 */
	private MemoryChunk[] parseHexChunks(String fileName) {
		long kernelStartAddress = modelFactory.newVMWorld(symbolTable, heapMemory).getHeapStartAddress();
		
		// the kernel declares native methods: each chunk spans two lines
		boolean interruptHandlerMode = false;
		// The search stops at the first type with that name, whether or not it declares a native
		// method.
		for (IJavaType type : kernelImage.world.getAllTypes()) {
			if (type.getName().equals("Lcom/fenreren/kf/KernelNatives;")) {
				for (IMethod method : type.getMehodsInClassfileOrder()) {
					// ACC_NATIVE
					if ((method.getAccessFlag() & 0x100) != 0) {
						interruptHandlerMode = true;
						break;
					}
				}
				break;
			}
		}
		
		byte[] buffer = ElfReader.readFile(fileName);
		// A null buffer is reported first and then ends parsing with a null result.
		if (buffer == null) {
			errorHandler.reportFile(fileName, new VelroNoException().cannotReadFile(fileName));
		}
		if (buffer == null)
			return null;
		
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buffer)));
		
		ArrayList<MemoryChunk> chunks = new ArrayList<MemoryChunk>(); 
		int lineCount = 0;
		ByteArrayOutputStream buffers = null;		
		byte[] tmp = new byte[4];
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				++lineCount;
				
				if (buffers == null)
					buffers = new ByteArrayOutputStream();
				
				long tmpValue = parseHexLong(line);
				// The value is cut to its low 32 bits and written little-endian while bigEndian is
				// false, so "0x12345678" becomes bytes 78 56 34 12.
				writeValue(!bigEndian, (int)tmpValue, tmp, 0);
				buffers.write(tmp);
				// In two-line mode an odd line keeps the buffer open, so a trailing odd line at
				// end of file never becomes a chunk.
				if (!interruptHandlerMode || (lineCount % 2) == 0) {
					chunks.add(new LinearMemoryChunk(new HexFileSource(this, fileName), kernelStartAddress, buffers.toByteArray(), bigEndian));
					buffers = null;
				}
			}
		} catch (Throwable e) {
			errorHandler.reportFile(fileName, new VelroNoException().cannotReadFile(fileName));
			return null;
		}

		return chunks.toArray(new MemoryChunk[chunks.size()]);
	}

	/**
	 * Only a lowercase "0x" prefix means hex; everything else is parsed as decimal. "0x1F" and
	 * "31" both give 31, while "ff" or "0XFF" throw NumberFormatException.
	 */
	public static long parseHexLong(String line) {
		if (line.startsWith("0x")) {
			return Long.parseLong(line.substring(2), 16);
		}
		return Long.parseLong(line);
	}

	/**
	 * Builds a VM world over heapMemory, and its heap bounds must lie inside heapRange; otherwise
	 * error 10 is reported and null is returned. The result is the dump bytes, possibly followed
	 * by an error message.
	 */
	private byte[] dumpHeap() {
		VelroNoOptions options = getOptions();
		IVMWorld world = modelFactory.newVMWorld(symbolTable, heapMemory);

		IHeapBrowser heapBrowser = modelFactory.newHeapBrowser(world);

		long heapStart = world.getHeapStartAddress();
		long heapEnd = world.getHeapEndAddress();
		if (heapRange.getStart() <= heapStart && heapRange.getEnd() >= heapEnd) {
			// The optional text hex dump of the whole heap goes to the heap file's name plus
			// ".txt".
			if (options.hexDump) {
				IAddressLabelProvider addressLabelProvider = new EmptyLabelProvider();
				String dump = ElfReader.hexDump(
                        new StringBuilder(), heapMemory, heapStart,
                        heapEnd - heapStart, addressLabelProvider).toString();
				String dumpFileName = new File(options.heapFile).getName();
				File outputFile = new File(options.outputDir, dumpFileName + ".txt");
				writeFile(outputFile, dump.getBytes());
			}

			HeapDumpWriter dumper = new DefaultHeapDumpWriter(this, heapStart, heapEnd, options);
			
			if (options.filteredImages != null) {
				dumper = new FilteringHeapDumpWriter(this, dumper);
			}

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			try {
				// Output order: start, class records for the kernel then each feature image in
				// featureImages order, heap objects through the visitor, then finish.
				dumper.start(buffer);
				
				//Dumps the types of the kernel and features
				writeTypes(world, dumper, kernelImage);
				for (LoadedImage image : featureImages) {
					writeTypes(world, dumper, image);
				}
				heapBrowser.browse(new HeapDumpVisitor(this, dumper));

				dumper.finish();

			} catch (MemoryException e) {
				if (options.verbosity > 0) {
					IAddressLabelProvider addressLabelProvider;
					if (options.extraInfos) {
						addressLabelProvider = heapBrowser.getExtraInfosLabelProvider();
					}
					else {
						addressLabelProvider = new EmptyLabelProvider();
					}
					StringBuilder sb = new StringBuilder();
					
					long start = e.getAddress() - 256;
					if (start < 0)
						start = 0;
					
					ElfReader.hexDump(sb, heapMemory, start, 512, addressLabelProvider);
					
					log(1, sb.toString());
				}

				// The error text is appended to whatever was already written, so partial output is
				// kept.
				writeError(buffer, new VelroNoException().memoryError(e.getAddress(), e.getMessage()));

			} catch (IOException e) {
				throw new AssertionError(e);

			} catch (Throwable t) {
				if (options.verbosity > 0)
					t.printStackTrace();
				// Any other failure appends the generic error 13 after the partial output.
				writeError(buffer, newError(13));
			} finally {
				// we can safely ignore that exception
				try {
					buffer.close();
				} catch (Throwable t) {
				}
			}
			
			// Bytes are returned even after a failure; dump then adds the ".error" suffix because
			// errors were reported.
			return buffer.toByteArray();
		}
		else {
			errorHandler.reportFile(options.heapFile, newError(10, ElfReader.toHex(heapRange.getStart()), ElfReader.toHex(heapRange.getEnd()), ElfReader.toHex(heapStart), ElfReader.toHex(heapEnd)));
			return null;
		}
	}

	/**
	 * Reports the error, then appends a newline and the printed error text to the dump buffer
	 * itself.
	 */
	private void writeError(ByteArrayOutputStream buffer, VelroNoException e) {
		errorHandler.report(e);
		buffer.write((byte) '\n');
		errorHandler.print(buffer, e, 0, null, null);
	}

	/**
	 * Reads the heap file first, keeping its range in heapRange, then each memory file, all into
	 * heapMemory. The first failure is reported and returns false.
	 */
	private boolean openAndLoadHeapFiles(VelroNoOptions args) {

		if (args.heapFile != null) {
			try {
				heapRange = openFile(args.heapFile, heapMemory);
			} catch (VelroNoException e) {
				errorHandler.reportFile(args.heapFile, e);
				return false;
			}
		}

		for (String s : args.memoryFiles) {
			try {
				openFile(s, heapMemory);
			} catch (VelroNoException e) {
				errorHandler.reportFile(s, e);
				return false;
			}
		}

		return true;
	}

	/**
	 * Reads the file through readSoarFile and returns the address range it loaded.
	 */
	private static AddressRange openFile(String fileName, Memory memory) {
		File file = new File(fileName);
		return readSoarFile(file, memory);
	}
	
	/**
	 * Returns the range HeapFileReader loaded. A missing file becomes a cannot-read error; any
	 * other IOException becomes error 6 with the file path and message.
	 */
	private static AddressRange readSoarFile(File file, Memory memory) {
		
        HeapFileReader reader = new HeapFileReader();
		try {
			return reader.read(memory, file);
			
		} catch (FileNotFoundException e) {
			throw new VelroNoException().cannotReadFile(file.getAbsolutePath());
			
		} catch (IOException e) {
			throw newError(6, file.getAbsolutePath(), e.getMessage());
		}
	}
	
	/**
	 * Parses the ELF file. For executables, each allocated PROGBITS section is copied into the
	 * given memory at its address, in the file's byte order. Other file types load no chunks, and
	 * an unreadable file throws.
	 */
	private static ElfFile loadElf(File imageFile, Memory into) {
        ElfReader reader = new ElfReader(new ElfModelFactory());		
		
		String fileName = imageFile.getAbsolutePath();
		byte[] imageData = ElfReader.readFile(fileName);
		if (imageData == null) {
			throw new VelroNoException().cannotReadFile(imageFile.getAbsolutePath());
		}
		
		ElfFile elf = reader.read(fileName, imageData, 0, imageData.length);
		
		// executable file
		if (elf.getType() == 2) {
			for (ElfSection section : elf.getSections()) {
				// program bits section
				if (section.getType() == 1) {
					// allocated section
					if ((section.getFlags() & 2) != 0) {
						ElfProgBitsSection psection = (ElfProgBitsSection)section;
						byte[] data = psection.getData();
						// data encoding 2 is big-endian
						LinearMemoryChunk chunk = new LinearMemoryChunk(new ElfSectionSource(imageFile, section), section.getAddress().toLong(), data, elf.getDataEncoding() == 2);
						try {
							// A chunk that cannot be added, for example one that clashes with
							// existing memory, becomes a cannot-load error for this file.
							into.addChunk(chunk);
						} catch (IOException e) {
							throw new VelroNoException().cannotLoadFile(fileName, e.getMessage());							
						}
					}
				}
			}
		}
		
		return elf;
	}

	/**
	 * There are three cases: the kernel is merged into heapMemory and installs its symbol and
	 * address tables; a relocatable file is a feature image matched by signature; any other type
	 * is merged into heapMemory. Each then gets a debug world and linker. Returns null when the
	 * image cannot be read.
	 */
	private LoadedImage loadImage(String fileName, boolean isKernel) {
		File imageFile = new File(fileName);

		Memory debugInfo = new Memory(bigEndian);
		ElfFile elf = loadElf(imageFile, debugInfo);

		SymbolTable symbolTable = new SymbolTable(getOptions().symbolOption, elf); 
		
		boolean isFeatureImage;
		
		if (isKernel) {
			// The installed-features text range is removed before merging, so the ELF bytes there
			// do not go into heapMemory. Example: start 0x2000 and size 0x100 remove 0x2000 to
			// 0x2100.
			ElfSymbol text_start_sym = symbolTable.find("_java_installed_features_text_start");
			ElfSymbol text_size_sym = symbolTable.find("_java_installed_features_text_size");
			if ((text_start_sym != null) && (text_size_sym != null)) {
				long addrStart = text_start_sym.getValue().toLong();
				long addrEnd = addrStart;
				addrEnd += text_size_sym.getValue().toLong();
				debugInfo.removeRange(addrStart, addrEnd);
			}

			// The merge result is ignored; failures are already reported to the error handler.
			mergeMemory(heapMemory, debugInfo, fileName);
			
			ElfSymbol ksym_addr_table_start_sym = symbolTable.find("_java_kernel_addresses_table_start");
			ElfSymbol ksym_addr_table_stop_sym = symbolTable.find("_java_kernel_addresses_table_end");
			if (ksym_addr_table_start_sym != null) {
				assert(ksym_addr_table_stop_sym != null);
				ElfDataSection section = (ElfDataSection)ksym_addr_table_start_sym.getSection();
				assert(section == ksym_addr_table_stop_sym.getSection());
				int start = ksym_addr_table_start_sym.getValue().toInt();
				int end = ksym_addr_table_stop_sym.getValue().toInt();
				// The entry count is the byte span over 4, so start 0x100 and end 0x110 give 4
				// words. Reading begins at start minus the section's base address inside the
				// section data.
				kernelAddressTable = new int[(end - start) / 4];
				int offset = start - section.address.toInt();
				byte[] buffer = section.data;
				for (int i = 0; i < kernelAddressTable.length; i++) {
					kernelAddressTable[i] = ElfReader.readInt(buffer, offset, !bigEndian);
					offset += 4;
				}
			}
			else {
				// Without the symbol the table is empty but non-null, so feature images can still
				// load.
				kernelAddressTable = new int[0];
			}
			
			this.symbolTable = symbolTable;
			isFeatureImage = false;
			
		}
		// relocatable file
		else if (elf.getType() == 1) {
			// debugInfo stays null unless a matching feature is found below. A feature image
			// loaded before the kernel is reported, but processing continues.
			debugInfo = null;
			isFeatureImage = true;
			if (kernelAddressTable == null) {
				errorHandler.reportFile(fileName, new VelroNoException().invalidImage(fileName, ".fodbg cannot be loaded"));
			}
		}
		else {
			mergeMemory(heapMemory, debugInfo, fileName);
			isFeatureImage = false;
		}

		IJavaModelFactory modelFactory;
		IDebugSoarFileReader reader;		
		try {
			reader = getReader("elf");
			if (reader == null) {
				throw new ImageReadException("Debug Soar file reader not found.");
			}
			
			if (isFeatureImage) { 
				ElfSymbol featuresSym = symbolTable.find("_java_features_start");
				ElfSymbol signSym = symbolTable.find("_java_signature_start");
				assert ((featuresSym != null) && (signSym != null) && (featuresSym.getSection() == signSym.getSection()));
				// The symbol value is used directly as an offset into the section data to copy the
				// expected signature.
				byte[] array = ((ElfDataSection)signSym.getSection()).data;
				byte[] signature = new byte[signSym.getSize()];
				System.arraycopy(array, signSym.getValue().toInt(), signature, 0, signature.length);
				
				for (Feature featureInfo : features) {
					long imageBaseAddr = featureInfo.getBaseAddress();
					// The signature's offset from the features symbol is added to each feature's
					// base address. With the features symbol at 0, the signature at 0x40 and a
					// base of 0x20000, bytes are read at 0x20040.
					final long featSigAddr = imageBaseAddr + signSym.getValue().subtract(featuresSym.getValue()).toInt();
					byte[] readSignature = readBytes(heapMemory, featSigAddr, signSym.getSize());
					if (ProductOptions.sameBytes(signature, readSignature)) {
						// The first matching feature wins: the reader gets the kernel table and
						// base, debugInfo gets the feature's whole memory, and the feature is
						// marked loaded.
						reader.configureFeatureModeAbsoluteAddressesResolution(kernelAddressTable, (int)imageBaseAddr);
						debugInfo = new Memory(bigEndian);						
						try {
							debugInfo.load(featureInfo.getBaseAddress(), readBytes(heapMemory, featureInfo.getBaseAddress(), featureInfo.getSize()));
						} catch (IOException e) {
							throw new VelroNoException().cannotLoadFile(fileName, e.getMessage());
						}
						featureInfo.markLoaded();
						break;
					}
				}
				if (debugInfo == null) {
					// No match throws error 17 with the signature in hex; only ImageReadException
					// is caught below, so this leaves loadImage.
					throw newError(17, toHex(signature));
				}
			}
			
			reader.setBigEndianness(bigEndian);
			ISoarWorld world = reader.read(fileName);
	        // Addresses are resolved before the linker is created from the world.
	        world.resolveAddress();

			modelFactory = findModelFactory();
			
	        ISoarWorldLinker linker = modelFactory.createSoarWorldLinker(world);

	        return new LoadedImage(imageFile, world, linker, debugInfo);
	        
		} catch (ImageReadException e) {
			errorHandler.reportFile(fileName, new VelroNoException().invalidImage(fileName, e.getMessage()));
			return null;
		}
	}

	/**
	 * Returns the first chunk holding both the start and the last byte (end - 1); reading 16 bytes
	 * at 0x100 checks 0x100 and 0x10F. A range split across chunks throws error 16.
	 */
	private static MemoryChunk findChunk(Memory memory, long addrStart, long addrEnd) {
		for (MemoryChunk chunk : memory.getChunks()) {
			if (ElfReader.inRange(chunk.getStart(), chunk.getEnd(), addrStart) && 
				ElfReader.inRange(chunk.getStart(), chunk.getEnd(), addrEnd - 1))
				return chunk;
		}
        throw newError(16, ElfReader.toHex(addrStart), ElfReader.toHex(addrEnd));	
	}

	/**
	 * The whole range must lie in one chunk; memory failures become VelroNoException with the
	 * faulting address.
	 */
	private byte[] readBytes(Memory memory, long addr, int size) {
		try {
			MemoryChunk chunk = findChunk(memory, addr, addr + size);
			byte[] result = new byte[size];
			chunk.readBytes(addr, size, result, 0);
			return result;
			
		} catch (MemoryException e) {
			throw new VelroNoException().memoryError(e.getAddress(), e.getMessage());
		}
	}
	
    /**
     * Writes 4 bytes at offset, so the array needs offset+4 slots. 0x11223344 becomes 44 33 22 11
     * little-endian and 11 22 33 44 big-endian.
     */
    static void writeValue(boolean littleEndian, int value, byte[] array, int offset) {
        if(littleEndian) {
        	array[0 + offset] = (byte)value;
            array[1 + offset] = (byte)(value >>> 8);
            array[2 + offset] = (byte)(value >>> 16);
            array[3 + offset] = (byte)(value >> 24);
        } else {
            array[0 + offset] = (byte)(value >>> 24);
            array[1 + offset] = (byte)(value >>> 16);
            array[2 + offset] = (byte)(value >>> 8);
            array[3 + offset] = (byte)value;
        }
    }

	/**
	 * Built on first use from its system property and reused afterwards.
	 */
	private ClassLoader getSoarClassLoader() {
		if (soarClassLoader == null) {
			soarClassLoader = createClassLoader("com.fenreren.heap.dumper.soarmodel.path");
		}
		
		return soarClassLoader;
	}
	
	/**
	 * The system property holds a list of jar paths separated by the path separator. When the
	 * property is unset, the class loader of VelroNo itself is used.
	 */
	private static ClassLoader createClassLoader(String property) {
		
		// A set property yields a ModelClassLoader over its jars, with VelroNo's loader as parent;
		// an empty value gives a loader with no jars. Any failure becomes an AssertionError.
		ClassLoader parent = null;
		String modelLibs = System.getProperty(property);
		if (modelLibs != null) {
			try {
				parent = new ModelClassLoader(parseUrls(modelLibs),
										      VelroNo.class.getClassLoader());
			} catch (Throwable t) {
				throw new AssertionError(t);
			}
		}
		
		if (parent == null)
			parent = VelroNo.class.getClassLoader();
		
		return parent;
	}

	/**
	 * Splits on the platform path separator, skips blank tokens and makes file URLs; on Unix
	 * "a.jar::b.jar" gives two URLs.
	 */
	private static URL[] parseUrls(String modelLibs) throws MalformedURLException {
		String [] tokens = modelLibs.split(File.pathSeparator);
		ArrayList<URL> urls = new ArrayList<URL>();
		for (String token : tokens) {
			if (!token.trim().isEmpty()) {
				urls.add(new File(token).toURI().toURL());
			}
		}
		return urls.toArray(new URL[urls.size()]);
	}

	/**
	 * Uses the first registered factory; with none, iterator.next throws NoSuchElementException.
	 */
	private IJavaModelFactory findModelFactory() {
        ServiceLoader<IJavaModelFactory> serviceLoader = ServiceLoader.load(IJavaModelFactory.class, getSoarClassLoader());
		Iterator<IJavaModelFactory> iterator = serviceLoader.iterator();
		return iterator.next();
	}
	
	/**
	 * Returns the reader from the first reader set that offers this extension, or null, which
	 * loadImage turns into an ImageReadException.
	 */
	private IDebugSoarFileReader getReader(String extension) {
        ServiceLoader<IDebugSoarFileReaderSet> serviceLoader = ServiceLoader.load(IDebugSoarFileReaderSet.class, getSoarClassLoader());

		for (Iterator<IDebugSoarFileReaderSet> iterator = serviceLoader.iterator(); iterator.hasNext(); ) {
			IDebugSoarFileReaderSet readers = iterator.next();
			
			IDebugSoarFileReader reader = readers.getReader(extension);
			if (reader != null) {
				return reader;
			}
		}
		
		return null;
	}

	/**
	 * Creates missing parent directories first; a failed write is only a warning with error 2.
	 */
	private void writeFile(File file, byte[] buffer) {
		file.getParentFile().mkdirs();
		String fileName = file.getAbsolutePath();
		
		
		if(ElfReader.writeFile(buffer, 0, buffer.length, fileName)) {
			log(1, "Successfully generated " + file);
		} else {
			errorHandler.warn(newError(2, file.getAbsolutePath()));
		}
	}


	/**
	 * Compares the image's file name without its directory exactly against each filter; it
	 * iterates the option array, so filteredImages must be set.
	 */
	private boolean matchesFilter(LoadedImage image) {
		String[] filters = getOptions().filteredImages;
		
		for (String typeName : filters) {
			if (image.file.getName().equals(typeName))
				return true;
		}
		return false;
	}
	
	/**
	 * Tells whether the image holding the given address is one of the filtered images.
	 */
	boolean isInFilteredImage(long address) {
		// Feature images are checked first. An address in no image is an AssertionError, except 0,
		// which is treated as kernel.
		for (LoadedImage image : featureImages) {
			if (image.contains(address)) {
				return matchesFilter(image);
			}
		}
		if (!kernelImage.contains(address) && address != 0L) {
			throw new AssertionError();
		}
		return matchesFilter(kernelImage);
	}
	
	public final IJavaType findType(long address) {
		// Type addresses are truncated to 32 bits. Kernel image are searched first, then each
		// feature image in order. An address that matches no image throws.
		int addr = (int)address;
		IJavaType type = kernelImage.linker.findTypeAt(addr);
		
		if (type == null) {
			for (LoadedImage image : featureImages) {
				type = image.linker.findTypeAt(addr);
				if (type != null)
					return type; 
			}
			throw new IllegalArgumentException();
		}
		
		return type;
	}

	/**
	 * A new owner wrapper is created on every call; nothing is cached.
	 */
	public final HeapOwner getOwner(IVMModule module) {
		return new ModuleHeapOwner(this, module);
	}
	
	/**
	 * Adds all chunks, then validates the result; an IOException is reported as a cannot-load
	 * error and returns false.
	 */
	private boolean mergeMemory(Memory into, Memory from, String fileName) {
		try {
			into.addAll(from);
            into.validate();
            return true;
        } catch (IOException ioe) {
            errorHandler.report(new VelroNoException().cannotLoadFile(fileName, ioe.getMessage()));
            return false;
        }
    }
	
	/**
	 * Each type with a nonzero address becomes a class record: the owner of the VM object at that
	 * address, the type name, and the superclass address, or 0 when there is none.
	 */
	private void writeTypes(IVMWorld world, HeapDumpWriter dumper, LoadedImage image) {
		for (IJavaType clazz : image.world.getAllTypes()) {
			if (clazz.getAddress().getValue() != 0) {
				IJavaType superClass = clazz.getSuperclass();
				long addressJavaClass = ElfReader.addressValue(clazz.getAddress());
				dumper.writeClass(getOwner(world.getObject(addressJavaClass).getOwner()), addressJavaClass, clazz.getName(), superClass == null ? 0L : ElfReader.addressValue(superClass.getAddress()));
			}
		}
	}

	/**
	 * Adds the chunk to a copy of the memory and tries to read the VM object at its start; any
	 * throwable means the chunk cannot be read. A failure to add or validate the chunk becomes an
	 * AssertionError.
	 */
	private boolean canReadChunk(Memory memory, MemoryChunk chunk, boolean check) {
		Memory copy = new Memory(memory);
		try {
			copy.addChunk(chunk);
			copy.validate();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		try {
			new MemoryProbe();
			IVMWorld world = modelFactory.newVMWorld(symbolTable, copy);
			world.getObject(chunk.getStart());
			return true;
		} catch (SegmentationFaultException e) {
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * converts each byte into its 2 letter hexadecimal representation and returns
	 * the concatenation as a String object.
	 */
	public static String toHex(byte[] buffer) {
		StringBuilder sb = new StringBuilder();
		
		for(byte b : buffer) 
		{
			// Masking maps negative bytes to 0..255 and short values are zero-padded, so -1 gives
			// "ff" and 5 gives "05".
			int i= b & 0xff;
			if(i < 0x10)
				sb.append('0');
			sb.append(Integer.toHexString(i));
		}
		
		return sb.toString();
	}

	/**
	 * createOptions builds VelroNoOptions, so this cast holds.
	 */
	@Override
	public final VelroNoOptions getOptions() {
		return (VelroNoOptions) super.getOptions();
	}

	/**
	 * Dumps the heap with the options given as name=value arguments.
	 */
	public static void main(String[] args) {
		// The process exits with the value execute returns.
		VelroNo dumper = new VelroNo();
		dumper.getOptions().parse(args);
		System.exit(dumper.execute());
	}
}
