/*
 * Parses a 32-bit ELF image held in a byte array into an ElfFile model. read validates the
 * identification bytes and the fixed header fields. parse32 then reads the section header table,
 * builds one section object per header, and lets each section call back into this reader to
 * resolve symbols, relocations and groups. Only after that does it turn the program headers into
 * segments. The callbacks depend on state that parse32 sets first: data, littleEndian,
 * sectionHeaders, sectionIndex and snapshot. The static helpers at the end work only on their
 * arguments.
 */
package velroNo;

import com.fenreren.microjvm.model.IAddressLabelProvider;
import com.fenreren.microjvm.model.IMemory;
import com.fenreren.microjvm.model.MemoryException;
import com.fenreren.soar.world.IAddress;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * As the section visitor, only readRelocations, readGroup and readSymbols do work; the skip
 * callbacks do nothing and the reject callbacks throw RuntimeException.
 */
public class ElfReader implements velroNoSectionVisitor {

	private ElfModelFactory context;

	private velroNoElfHeader header;

	/**
	 * getSection indexes this model's sections array, so it must be assigned before any section is
	 * visited.
	 */
	private ElfFile snapshot;

	/**
	 * dataOffset is added to every section offset; read sets it to 0, so section offsets are taken
	 * relative to the start of the array.
	 */
	private byte[]	data;
	private int		dataOffset;
	/**
	 * Points at the start of the header while it is read; afterwards it is 52, just past the last
	 * header field.
	 */
	private int		position;

	/**
	 * Chooses the byte order for readUnsignedShort and readIntAt, so it must be set before the
	 * first multi-byte read.
	 */
	private boolean	littleEndian;
	private velroNoSectionHeader[] sectionHeaders;
	/**
	 * Header index of the section being visited; currentSectionHeader reads sectionHeaders at this
	 * index.
	 */
	private int		sectionIndex;

	/**
	 * createProgBitsSection compares against these name arrays by reference, so a match depends on
	 * the string table handing back these same instances.
	 */
	private velroNoSectionNames names;

	public ElfReader(ElfModelFactory context) {
		this.context = context;
		this.names = new velroNoSectionNames(context);
	}

	/**
	 * Reads ten 4-byte fields in order and returns the offset just past them, o + 40. It does no
	 * range check itself, so callers check the range before calling.
	 */
	private int readSectionHeader(velroNoSectionHeader hs, int o) {
		hs.nameIndex = this.readIntAt(o);
		o += 4;
		hs.type = this.readIntAt(o);
		o += 4;
		hs.flags = this.readIntAt(o);
		o += 4;
		hs.address = this.readIntAt(o);
		o += 4;
		hs.offset = this.readIntAt(o);
		o += 4;
		hs.size = this.readIntAt(o);
		o += 4;
		hs.link = this.readIntAt(o);
		o += 4;
		hs.info = this.readIntAt(o);
		o += 4;
		hs.addressAlign = this.readIntAt(o);
		o += 4;
		hs.entrySize = this.readIntAt(o);
		o += 4;
		return o;
	}

	public final ElfFile read(String filePath, byte[] fileBytes, int fileBase, int fileLimit) {

		// file

		this.data = fileBytes;
		this.dataOffset = 0;
		this.position = 0;

		// Checking 52 bytes up front means a short input fails with format code 0 instead of an
		// array index error.
		this.checkRange(this.position, 52);

		// header

		velroNoElfHeader h = new velroNoElfHeader();

		h.identClass = this.data[this.position + 4];
		h.identData = this.data[this.position + 5];
		h.identVersion = this.data[this.position + 6];
		h.osAbi = this.data[this.position + 7];
		h.abiVersion = this.data[this.position + 8];

		// Each identification check throws format code 0. Class must be 1 or 2, data encoding 1 or
		// 2, and version 1.
		if(h.identClass != 1 && h.identClass != 2) {
			velroNoFormatException e = new velroNoFormatException();
			e.code = 0;
			throw e;
		}
		if(h.identData != 1 && h.identData != 2) {
			velroNoFormatException e = new velroNoFormatException();
			e.code = 0;
			throw e;
		}
		if(h.identVersion != 1) {
			velroNoFormatException e = new velroNoFormatException();
			e.code = 0;
			throw e;
		}

		// An encoding of 1 selects little-endian; every multi-byte read below depends on this.
		this.littleEndian = h.identData == 1;

		// The fixed fields start after the 16 identification bytes. Tracing the advances: type 16,
		// machine 18, version 20, entry 24, program header offset 28, section header offset 32,
		// flags 36, program header count 44, section count 48, name index 50, end 52.
		int i = this.position + 16;

		h.type = this.readUnsignedShort(i);
		i += 2;
		if(h.type != 0 && h.type != 1 && h.type != 2 && h.type != 3 && h.type != 4 && h.type != 0xff00 && h.type != 0xffff
            && h.type != 0xfe00 && h.type != 0xfeff) {
			velroNoFormatException e = new velroNoFormatException();
			e.code = 0;
			throw e;
		}

		h.machine = this.readUnsignedShort(i);
		i += 2;

		h.version = this.readIntAt(i);
		i += 4;
		if(h.version == 0) {
			velroNoFormatException e = new velroNoFormatException();
			e.code = 0;
			throw e;
		}
		h.entry = this.readIntAt(i);
		i += 4;
		h.programHeaderOffset = this.readIntAt(i);
		i += 4;
		h.sectionHeaderOffset = this.readIntAt(i);
		i += 4;
		h.flags = this.readIntAt(i);
		i += 4;

		// The skipped halfwords are not stored, but i still advances past them so the later fields
		// line up.
		i += 2; // not read
		i += 2; // not read
		h.programHeaderCount = this.readUnsignedShort(i);
		i += 2;
		i += 2; // not read

		h.sectionHeaderCount = this.readUnsignedShort(i);
		i += 2;
		h.sectionNameIndex = this.readUnsignedShort(i);
		i += 2;

		this.position = i;
		this.header = h;

		// Class 1 (32-bit) goes to parse32. Class 2 always ends in a format exception with code 3.
		return this.snapshot = h.identClass == 1 ? parse32(h) : parse64(h);
	}

	/**
	 * Reads the section table first, then builds the sections, then visits them, and only then
	 * reads the program headers. Segments look sections up through getSection and the visitor
	 * state, so this order must hold.
	 */
	private ElfFile parse32(velroNoElfHeader h) {

		int i = 0;

		i += h.sectionHeaderOffset;

		// Only entry 0 is checked here, because the real count may be stored in it.
		this.checkRange(i, 40);
		velroNoSectionHeader hs = new velroNoSectionHeader();
		i = this.readSectionHeader(hs, i);

		int count = h.sectionHeaderCount;
		if(count == 0) count = hs.size; // count kept in the first entry
		// Whichever source the count comes from, it must be positive; a negative size in entry 0
		// also fails here.
		if(count <= 0) throw new velroNoFormatException().withCode(0);
		// The product is computed in long so a large count cannot overflow. For example, 100
		// entries need 4000 bytes from the table offset.
		this.checkRange(h.sectionHeaderOffset, (long)count * 40);

		int nameIndex = h.sectionNameIndex;
		if(nameIndex == 0xffff) nameIndex = hs.link; // index kept in the first entry

		velroNoSectionHeader nameTableHeader = null;
		velroNoSectionHeader[] hsArray = new velroNoSectionHeader[count];
		hsArray[0] = hs;

		// The pre-increment starts at 1 because entry 0 is already read. If nameIndex is 0 or not
		// below count, nameTableHeader stays null.
		for(int j = 0; ++j < count;) {
			hsArray[j] = new velroNoSectionHeader();
			if(j == nameIndex) nameTableHeader = hsArray[j];
			i = this.readSectionHeader(hsArray[j], i);
		}

		// The name table must be present. A table of entry 0 alone, as read from a file without
		// section headers, has none.
		if(nameTableHeader == null) throw new velroNoFormatException().withCode(1);

		// If the name table's header type is not 3, createSection returns another section class
		// and this cast throws ClassCastException.
		velroNoStringTable nameTable = (velroNoStringTable)this.createSection(nameTableHeader, this.names.shStrTab);

		ElfFile s = new ElfFile(h.type, h.machine, h.version, new velroNoAddress(h.entry), h.flags, h.identClass,
            h.identData, h.osAbi, h.abiVersion, nameTable);

		// Set before the visit loop below, which reaches sections through getSection.
		this.snapshot = s;

		// Holds sections for header indexes 1..count-1. Header index n is stored at n-1, which is the
		// mapping getSection relies on.
		ElfSection[] sections = new ElfSection[count - 1];

		for(int j = 0; ++j < count;) {
			hs = hsArray[j];

			ElfSection section;

			// The name table already exists, so it is reused rather than built a second time.
			if(hs == nameTableHeader) {
				section = nameTable;
			} else {
				char[] name = nameTable.getString(this.context, hs.nameIndex);
				section = this.createSection(hs, name);
			}

			sections[j - 1] = section;
		}

		s.sections = sections;

		// Stored before visiting because currentSectionHeader and readSegment read headers from
		// here.
		this.sectionHeaders = hsArray;

		// Walks the sections from last to first. sectionIndex must equal the header index (array
		// slot + 1) so that currentSectionHeader() returns the matching header during accept.
		for(int j = sections.length; --j >= 0;) {
			this.sectionIndex = j + 1;
			// A callback may visit other sections through visitSectionAt, so a section can be
			// visited more than once; readSymbols ignores repeat visits.
			sections[j].accept(this);
		}

		// Program headers are read last because readSegment needs every section and the header
		// table.
		i = 0;
		i += h.programHeaderOffset;

		int programHeaderCount = h.programHeaderCount;
		// Each program header is 32 bytes. A count of 0 gives an empty array and no segments.
		this.checkRange(i, (long)programHeaderCount * 32);
		velroNoProgramHeader[] programHeaders = new velroNoProgramHeader[programHeaderCount];

		for(int j = -1; ++j < programHeaderCount;) {
			velroNoProgramHeader ph = programHeaders[j] = new velroNoProgramHeader();

			ph.type = this.readIntAt(i);
			i += 4;
			ph.offset = this.readIntAt(i);
			i += 4;
			ph.virtualAddress = this.readIntAt(i);
			i += 4;
			ph.physicalAddress = this.readIntAt(i);
			i += 4;
			ph.fileSize = this.readIntAt(i);
			i += 4;
			ph.memorySize = this.readIntAt(i);
			i += 4;
			ph.flags = this.readIntAt(i);
			i += 4;
			ph.align = this.readIntAt(i);
			i += 4;
		}

		s.segments = this.readSegments(programHeaders);

		return s;
	}

	private ElfFile parse64(velroNoElfHeader h) {
		throw new velroNoFormatException().withCode(3);
	}

	/**
	 * A segment of type 1 collects sections by file offset range; every other type collects them
	 * by address range.
	 */
	private velroNoSegment readSegment(velroNoProgramHeader ph) {
		List<ElfSection> sections = new ArrayList<ElfSection>();

		velroNoSegment segment;

		if(ph.type != 1) {
			int min = ph.virtualAddress;
			// For example, a segment at address 0x1000 with memory size 0x200 takes a section at
			// 0x1100 of size 0x100, since it ends exactly at 0x1200. A section at 0x1180 of that
			// size is left out. Sections with address 0 are never taken.
			int max = min + ph.memorySize;

			for(int j = 0, k = this.sectionHeaders.length; ++j < k;) {
				velroNoSectionHeader hs = this.sectionHeaders[j];
				if(hs.address == 0) continue;
				if(hs.address < min || hs.address + hs.size > max) continue;
				ElfSection section = this.getSection(j);
				checkCondition(section != null);
				sections.add(section);
			}
		} else {
			int min = ph.offset;
			int max = min + ph.fileSize;

			int j = 0, k = this.sectionHeaders.length;

			while(++j < k) {
				velroNoSectionHeader hs = this.sectionHeaders[j];
				// An empty section in an empty segment belongs only if its offset equals the
				// segment start; otherwise the offset must lie in [min, max). For example, a
				// segment at offset 0x400 with file size 0 takes a size-0 section at 0x400.
				if(hs.size == 0 && max - min == 0 ? hs.offset != min : hs.offset < min || hs.offset >= max) continue;
				if(hs.type == 8) continue; // no file data

				// A section that starts inside the segment but runs past its end throws code 6,
				// with the header index as the argument.
				if(hs.offset + hs.size > max) {
					velroNoFormatException e = new velroNoFormatException();
					e.code = 6;
					e.arguments = new String[] { String.valueOf(j) };
					throw e;
				}

				ElfSection section = this.getSection(j);
				checkCondition(section != null);

				// An empty section already claimed by another type 1 segment is skipped instead of
				// failing the ownership check below.
				if(section.segment != null && section.size == 0) continue;

				sections.add(section);
			}
		}

		ElfSection[] members = sections.toArray(new ElfSection[sections.size()]);
		segment = new velroNoSegment(ph.type, new velroNoAddress(ph.virtualAddress), new velroNoAddress(ph.physicalAddress), ph.fileSize,
            ph.memorySize, ph.flags, ph.align, members);

		// Only type 1 segments claim their sections. A section listed by two such segments throws
		// code 5.
		if(ph.type == 1) for(int j = members.length; --j >= 0;) {
			ElfSection section = members[j];
			if(section.segment != null) throw new velroNoFormatException().withCode(5);
			section.segment = segment;
		}

		return segment;
	}

	private velroNoSectionHeader currentSectionHeader() {
		return this.sectionHeaders[this.sectionIndex];
	}
	/**
	 * Visits another section with sectionIndex pointed at its header, then restores the index so
	 * the caller's currentSectionHeader() stays valid.
	 */
	private void visitSectionAt(ElfSection r, int i) {
		// The index is restored after the nested accept because the caller still reads its own
		// header after this returns.
		int saved = this.sectionIndex;
		this.sectionIndex = i;
		r.accept(this);
		this.sectionIndex = saved;
	}

	/**
	 * Sections of type 8 get null. Any other type gets a copy of size bytes taken after a range
	 * check, so a negative size fails as code 0.
	 */
	private byte[] readSectionBytes(velroNoSectionHeader hs) {
		byte[] a = null;
		if(hs.type != 8) {
			this.checkRange(this.dataOffset + hs.offset, hs.size);
			a = new byte[hs.size];
			System.arraycopy(this.data, this.dataOffset + hs.offset, a, 0, hs.size);
		}
		return a;
	}

	/**
	 * The first switch handles types whose content is read here or later by callbacks. Case 5
	 * falls through, so both 5 and 1879048182 build a hash section. Types matched by neither
	 * switch become progbits sections.
	 */
	private ElfSection createSection(velroNoSectionHeader hs, char[] n) {

		switch(hs.type) {
            case 5:

            case 1879048182:
                return new velroNoHashSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign,
                    readSectionBytes(hs));

            case 6:
                return new velroNoDynamicSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign,
                    readSectionBytes(hs));
            case 4: case 9:
                // Relocation and symbol sections get no bytes here; readRelocations and
                // readSymbols later read their entries straight from data.
                return new velroNoRelocationSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign);
            case 3:
                return new velroNoStringTable(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign,
                    readSectionBytes(hs));
            case 2: case 11:
                return new velroNoSymbolTable(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign);
        }

		switch(hs.type) {
            case 17:
                return new velroNoGroupSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign);

            case 8:
                return new velroNoNoBitsSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign);

            case 0x6ffffffe:
                return new velroNoVersionNeedSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size,
                    hs.addressAlign, hs.info, readSectionBytes(hs));

            case 0x6fffffff:
                return new velroNoVersionSymbolSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size,
                    hs.addressAlign, readSectionBytes(hs));
        }

		return this.createProgBitsSection(hs, n, readSectionBytes(hs));
	}

	/**
	 * Names are matched by identity in the order listed, and the first match decides the class.
	 * Unmatched names get a plain ElfProgBitsSection.
	 */
	private ElfProgBitsSection createProgBitsSection(velroNoSectionHeader hs,
                                              char[] name, byte[] value) {

		if(name == this.names.text) return new velroNoTextSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value, null);

		if(name == this.names.rodata) return new velroNoRodataSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value, null);

		if(name == this.names.data) return new velroNoDataSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value, null);

		if(name == this.names.init) return new velroNoInitSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value, null);

		if(name == this.names.fini) return new velroNoFiniSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value);

		if(name == this.names.got) return new velroNoGotSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value, null);

		if(name == this.names.ctors) return new velroNoCtorsSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value);

		if(name == this.names.dtors) return new velroNoDtorsSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value);

		if(name == this.names.plt) return new velroNoPltSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value, null);

		if(name == this.names.comment) return new velroNoCommentSection(name, hs.type, hs.flags, new velroNoAddress(hs.address),
            hs.size, hs.addressAlign, hs.entrySize, value);

		return new ElfProgBitsSection(name, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign,
            hs.entrySize, value);
	}

	// index 0 and reserved indexes (0xff00 and above) map to no section
	private ElfSection getSection(int id) {
		if(id == 0 || (id & 0xff00) == 0xff00) return null;
		// Header index n maps to sections[n - 1], so with 5 headers the valid indexes are 1 to 4.
		if(id < 0 || id > this.snapshot.sections.length) throw new velroNoFormatException().withCode(0);
		return this.snapshot.sections[id - 1];
	}

	@Override
	public final void readRelocations(velroNoArrayElement element) {
		velroNoRelocationSection relocationSection = (velroNoRelocationSection)element;
		velroNoSectionHeader hs = this.currentSectionHeader();

		int o = this.dataOffset + hs.offset;

		ElfProgBitsSection target;

		try {
			// The info field names the target section; a target that is not a progbits section
			// throws code 6.
			target = (ElfProgBitsSection)this.getSection(hs.info);
		} catch(ClassCastException c) {
			throw new velroNoFormatException().withCode(6);
		}

		// A relocation section may lack a target only when the header type is 2; otherwise it
		// throws code 13.
		if(target == null) {
			if(this.header.type != 2) throw new velroNoFormatException().withCode(13);
		} else relocationSection.targetSection = target;

		velroNoSymbolTable symbolTable = (velroNoSymbolTable)this.getSection(hs.link);
		// The linked symbol table is visited first so its symbols array exists before getSymbol is
		// called below.
		this.visitSectionAt(symbolTable, hs.link);

		if(hs.entrySize <= 0) throw new velroNoFormatException().withCode(0);
		// For example, a size of 96 with entry size 12 gives 8 entries.
		int count = hs.size / hs.entrySize;
		// The range covers 12 bytes per entry for type 4 and 8 for type 9, matching the reads in
		// the loop.
		this.checkRange(o, (long)count * (hs.type == 4 ? 12 : 8));
		velroNoRelocation[] relocations = relocationSection.relocations = new velroNoRelocation[count];

		for(int j = -1; ++j < count;) {
			int offset = this.readIntAt(o);
			o += 4;

			int info = this.readIntAt(o);
			o += 4;

			// The symbol index and relocation type are unpacked from info by the velroNoRelocation
			// helpers.
			ElfSymbol symbol = symbolTable.getSymbol(velroNoRelocation.symbolOf(info));

			velroNoRelocation relocation;

			if(hs.type == 9)
			relocation = new velroNoRelocation(offset, symbol, velroNoRelocation.typeOf(info));
			else if(hs.type == 4)
			{
				int addend = this.readIntAt(o);
				o += 4;
				relocation = new velroNoRelocationWithAddend(offset, symbol, velroNoRelocation.typeOf(info), addend);
			} else throw new RuntimeException();

			relocations[j] = relocation;
		}
	}

	private int readUnsignedByte(int o) {
		return this.data[o] & 0xff;
	}
	private int readUnsignedShort(int o) {
		// For example, bytes 0x34 0x12 give 0x1234 when little-endian and 0x3412 when big-endian.
		int l = this.data[o++] & 0xff;
		if(this.littleEndian) l |= (this.data[o] & 0xff) << 8;
		else l = (l << 8) | (this.data[o] & 0xff);
		return l;
	}
	private int readIntAt(int o) {
		return readInt(this.data, o, this.littleEndian);
	}
	private void checkRange(int offset, long length) {
		// The comparison is done in long so offset plus length cannot wrap. With 100 bytes of data
		// and a length of 40, offset 60 passes and offset 61 fails.
		if(offset < 0 || length < 0 || offset > this.data.length - length) throw new velroNoFormatException().withCode(0);
	}

	@Override
	public final void readGroup(velroNoFrameElement element) {
		velroNoGroupSection group = (velroNoGroupSection)element;
		velroNoSectionHeader hs = this.currentSectionHeader();

		// The signature is the symbol at index info in the linked symbol table, which is visited
		// first so its symbols are loaded.
		velroNoSymbolTable symbolTable = (velroNoSymbolTable)this.getSection(hs.link);
		this.visitSectionAt(symbolTable, hs.link);
		group.signature = symbolTable.getSymbol(hs.info);

		int i = 0;

		byte[] bytes = this.readSectionBytes(hs);

		int flag = readInt(bytes, i, this.littleEndian);
		i += 4;
		// The first word must be 1, or code 8 is thrown. Each later word is a member section
		// index.
		if(flag != 1) throw new velroNoFormatException().withCode(8);

		// For example, a 12-byte section holds the flag word and 2 member indexes.
		int count = (bytes.length - 4) / 4;
		ElfSection[] members = group.members = new ElfSection[count];

		for(int j = -1; ++j < count;) {
			ElfSection member = members[j] = this.getSection(readInt(bytes, i, this.littleEndian));
			i += 4;
			// A section that already belongs to a group throws code 7, so each section joins at
			// most one group.
			if(member.group != null) throw new velroNoFormatException().withCode(7);
			member.group = group;
		}
	}

	@Override
	public final void readSymbols(velroNoInstanceElement element) {
		velroNoSymbolTable symbolTable = (velroNoSymbolTable)element;

		// Several relocation and group sections can link the same table; this guard keeps it from
		// being read again.
		if(symbolTable.symbols != null) return;

		velroNoSectionHeader hs = this.currentSectionHeader();

		velroNoStringTable stringTable = (velroNoStringTable)this.getSection(hs.link);
		symbolTable.stringTable = stringTable;

		// The string table is visited so its state is set up before names are looked up in it.
		this.visitSectionAt(stringTable, hs.link);

		int o = this.dataOffset + hs.offset;
		if(hs.entrySize <= 0) throw new velroNoFormatException().withCode(0);
		int count = hs.size / hs.entrySize;
		// Entries are taken as 16 bytes: name, value and size of 4 bytes each, then info and other
		// of 1 byte each, then a 2-byte section index.
		this.checkRange(o, (long)count * 16);
		ElfSymbol[] symbols = symbolTable.symbols = new ElfSymbol[count];

		for(int j = -1; ++j < count;) {
			int nameIndex = this.readIntAt(o);
			o += 4;
			char[] name = stringTable.getString(this.context, nameIndex);
			int value = this.readIntAt(o);
			o += 4;
			int size = this.readIntAt(o);
			o += 4;
			int info = this.readUnsignedByte(o);
			o++;
			int other = this.readUnsignedByte(o);
			o++;
			int sectionIndex = this.readUnsignedShort(o);
			o += 2;

			ElfSection section = this.getSection(sectionIndex);

			ElfSymbol symbol;

			// Index 0 and reserved indexes give no section, so the symbol keeps the raw index
			// instead.
			if(section == null) symbol = new ElfSymbol(name, value, size, info, other, sectionIndex);
			else symbol = new ElfSymbol(name, value, size, info, other, section);

			symbols[j] = symbol;
		}
	}

	/**
	 * These element kinds need no work while reading, so their callbacks do nothing.
	 */
	@Override
	public final void skipPrimitiveB(velroNoPrimitiveElement b) {
	}
	@Override
	public final void skipPrimitiveD(velroNoPrimitiveElement b) {
	}
	@Override
	public final void skipPrimitiveC(velroNoPrimitiveElement b) {
	}
	@Override
	public final void skipPrimitiveE(velroNoPrimitiveElement b) {
	}

	@Override
	public final void skipLocalB(velroNoLocalElement b) {
	}

	@Override
	public final void skipIterable(velroNoIterableElement b) {
	}

	@Override
	public final void skipClassVisit(velroNoClassElement b) {
	}
	@Override
	public final void skipPrimitive(velroNoPrimitiveElement b) {
	}
	@Override
	public final void skipLocal(velroNoLocalElement b) {
	}

	/**
	 * These element kinds are not expected among sections and throw if one is visited.
	 */
	@Override
	public final void rejectThread(velroNoThreadElement b) {
		throw new RuntimeException();
	}
	@Override
	public final void rejectMethod(velroNoMethodElement b) {
		throw new RuntimeException();
	}
	@Override
	public final void rejectRoot(velroNoRootElement b) {
		throw new RuntimeException();
	}
	@Override
	public final void rejectField(velroNoFieldElement b) {
		throw new RuntimeException();
	}

	/**
	 * Builds one segment per program header, in table order.
	 */
	private velroNoSegment[] readSegments(velroNoProgramHeader[] p) {
		List<velroNoSegment> segments = new ArrayList<velroNoSegment>();

		for(velroNoProgramHeader entry : p)
			segments.add(this.readSegment(entry));

		return segments.toArray(new velroNoSegment[segments.size()]);
	}

	/**
	 * Leaves context and names null. read relies on names, which only the other constructor sets.
	 */
	public ElfReader() {
	}

	/**
	 * Keeps the items whose runtime class is match or a subclass of it. The result array's
	 * component type is match, so match must be a subtype of velroNoItem for the cast to succeed,
	 * and callers can cast the result to match's array type.
	 */
	static public velroNoItem[] listInstances(velroNoIterableElement collection, @SuppressWarnings("rawtypes") Class match) {
		List<velroNoItem> found = new ArrayList<velroNoItem>();

		for(velroNoItem v : collection.items())
			if(match.isAssignableFrom(v.getClass())) found.add(v);

		@SuppressWarnings("unchecked")
		velroNoItem[] matches = found.toArray((velroNoItem[])Array.newInstance(match, found.size()));

		return matches;
	}

	public static void checkCondition(boolean ok) {
		if(!ok) throw new AssertionError();
	}

	/**
	 * Prints one line per 4-byte word: the address, the word in hex and an optional label. For
	 * example, start 0x100 with byteCount 6 prints lines for 0x100 and 0x104. A negative start or
	 * end throws AssertionError.
	 */
	public static StringBuilder hexDump(StringBuilder sb, IMemory mem, long address, long byteCount,
                                                 IAddressLabelProvider labelProv) {
		checkNonNegative(address);

		long addressEnd = address + byteCount;

		checkNonNegative(addressEnd);

		while(address < addressEnd) {
			String txt = readWordHex(mem, address);

			sb.append(toHex(address) + ": " + txt);

			String label = labelProv.getLabel(address);
			if(label != null) sb.append(": " + label);

			sb.append("\n");

			address += 4;
		}
		return sb;
	}

	/**
	 * @return the address, with the size and the source of the chunk that holds it
	 */
	public static String describe(MemoryChunk chunk, long address) {
		return toHex(address) + " (" + (chunk.getEnd() - chunk.getStart()) + " bytes of " + chunk.getSource().getName() + ")";
	}

	public static String readWordHex(IMemory mem, long address) {
		String txt;
		try {
			// A word that cannot be read shows placeholder text instead of passing the exception
			// on.
			txt = toHex(mem.readInt(address));
		} catch(MemoryException e) {
			txt = "***N/A.***";
		}
		return txt;
	}

	public static String toHex(long val) {
		// The value is cut to its low 32 bits, then padded to 8 uppercase digits. For example,
		// 0x1A runs the padding loop 6 times and gives "0x0000001A".
		String s = Integer.toHexString((int)val).toUpperCase();
		for(int i = 8 - s.length(); --i >= 0;)
			s = "0" + s;
		return "0x" + s;
	}

	public static void checkNonNegative(long v) {
		if(v < 0) throw new AssertionError();
	}

	public static long addressValue(IAddress address) {
		// Zero-extends the 32-bit value, so -1 becomes 4294967295.
		return address.getValue() & 0xffffffffL;
	}

	/**
	 * The range is half-open: low is included and high is not.
	 */
	public static boolean inRange(long low, long high, long val) {
		if(val >= low && val < high) return true;
		return false;
	}

	/**
	 * Writes bytes 0 to j - 1 of ba. The result is true only when the write and close both
	 * succeed; IOException is swallowed and gives false.
	 */
	public static boolean writeFile(byte[] ba, int i, int j, String filePath) {
		boolean f = false;
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(filePath);
			fos.write(ba, 0, j);
			fos.close();
			fos = null;
			f = true;
		} catch(IOException ere) {
		} finally {
			if(fos != null) try {
				fos.close();
			} catch(IOException ere) {
			}
		}

		return f;
	}

	/**
	 * When littleEndian is true, byte o is the least significant byte. When it is false, byte o is
	 * the most significant byte.
	 */
	public static int readInt(byte[] ba, int o, boolean littleEndian) {
		int ret = 0;
		if(littleEndian) {
			ret |= (ba[o++] & 0xff) << 0;
			ret |= (ba[o++] & 0xff) << 8;
			ret |= (ba[o++] & 0xff) << 16;
			ret |= (ba[o++] & 0xff) << 24;
		} else {
			ret |= (ba[o++] & 0xff) << 24;
			ret |= (ba[o++] & 0xff) << 16;
			ret |= (ba[o++] & 0xff) << 8;
			ret |= (ba[o++] & 0xff) << 0;
		}
		return ret;
	}

	/**
	 * The array is sized from available() when the stream opens. On EOFException the allocated
	 * array is returned as it stands; on any other IOException, including a file that cannot be
	 * opened, the result is null.
	 */
	public static byte[] readFile(String filePath) {
		byte[] ba = null;
		DataInputStream dis = null;

		try {
			dis = new DataInputStream(new FileInputStream(filePath));
			ba = new byte[dis.available()];
			dis.readFully(ba);
		} catch(EOFException e) {
		} catch(IOException e) {
			ba = null;
		} finally {
			if(dis != null) try {
				dis.close();
			} catch(IOException e) {
			}
		}

		return ba;
	}

}
