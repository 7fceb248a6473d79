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
 * Reads a 32-bit ELF image from a byte array into section and segment objects. It also acts as the
 * section visitor that fills in relocations, groups and symbol tables, and it holds static helpers
 * for hex dumps and file I/O.
 */
public class ElfReader implements velroNoSectionVisitor {

	private ElfModelFactory context;

	private velroNoElfHeader header;

	private ElfFile snapshot;

	private byte[]	data;
	private int		dataOffset;
	private int		position;

	private boolean	bigEndian;
	private velroNoSectionHeader[] segments;
	private int		segmentIndex;

	private velroNoSectionNames names;

	public ElfReader(ElfModelFactory context) {
		this.context = context;
		this.names = new velroNoSectionNames(context);
	}

	/**
	 * Reads the ten 4-byte fields of one 40-byte section header in file order and returns the
	 * offset just past it. The caller must have range-checked all 40 bytes first.
	 */
	private int readSegmentFields(velroNoSectionHeader hs, int o) {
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

	/**
	 * Only the bytes are parsed. Section offsets are taken relative to the array start because
	 * dataOffset is reset to 0. Throws a format exception for a bad identity, type or version, or
	 * for any header or table that falls outside the array.
	 */
	public final ElfFile read(String filePath, byte[] fileBytes, int fileBase, int fileLimit) {

		// file

		this.data = fileBytes;
		this.dataOffset = 0;
		this.position = 0;

		// The 52 bytes are the fixed 32-bit file header. Checking them once here covers every
		// direct index and read up to the name-index field.
		this.checkRange(this.position, 52);

		// header

		velroNoElfHeader h = new velroNoElfHeader();

		h.identClass = this.data[this.position + 4];
		h.identData = this.data[this.position + 5];
		h.identVersion = this.data[this.position + 6];
		h.osAbi = this.data[this.position + 7];
		h.abiVersion = this.data[this.position + 8];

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

		// When this flag is set, readInt and readUnsignedShort build values from the least
		// significant byte first. So identData 1 yields byte 0 as the low byte.
		this.bigEndian = h.identData == 1;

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

		// The skipped fields sit in the layout between flags, program-header count and
		// section-header count. They must still be stepped over to keep the offset aligned.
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

		// Class 1 (32-bit) goes to parse12. Class 2 always ends in a format exception with code 3.
		return this.snapshot = h.identClass == 1 ? parse12(h) : parse2(h);
	}

	/**
	 * Reads the section table first, then builds the sections, then visits them, and only then
	 * reads the program headers. Segments look sections up through getRecord and the visitor
	 * state, so this order must hold.
	 */
	private ElfFile parse12(velroNoElfHeader h) {

		int i = 0;

		i += h.sectionHeaderOffset;

		// Entry 0 is read by itself first because, in the extended numbering scheme, it can carry
		// the real section count (in size) and the name-table index (in link).
		this.checkRange(i, 40);
		velroNoSectionHeader hsGcHeap = new velroNoSectionHeader();
		i = this.readSegmentFields(hsGcHeap, i);

		int p = h.sectionHeaderCount;
		if(p == 0) p = hsGcHeap.size; // count kept in the first entry
		if(p <= 0) throw new velroNoFormatException().withCode(0);
		// The product is widened to long so that a huge count cannot overflow past the bounds
		// check.
		this.checkRange(h.sectionHeaderOffset, (long)p * 40);

		int l = h.sectionNameIndex;
		if(l == 0xffff) l = hsGcHeap.link; // index kept in the first entry

		velroNoSectionHeader hsLcf = null;
		velroNoSectionHeader[] hsArray = new velroNoSectionHeader[p];
		hsArray[0] = hsGcHeap;

		// The loop starts at index 1. Entry 0 is the null section and gets no section object.
		for(int j = 0; ++j < p;) {
			hsArray[j] = new velroNoSectionHeader();
			if(j == l) hsLcf = hsArray[j];
			i = this.readSegmentFields(hsArray[j], i);
		}

		// The name table must be present. A table of entry 0 alone, as read from a file without
		// section headers, has none.
		if(hsLcf == null) throw new velroNoFormatException().withCode(1);

		velroNoStringTable record = (velroNoStringTable)this.createRecord(hsLcf, this.names.shStrTab);

		ElfFile s = new ElfFile(h.type, h.machine, h.version, new velroNoAddress(h.entry), h.flags, h.identClass,
            h.identData, h.osAbi, h.abiVersion, record);

		this.snapshot = s;

		// Holds sections for header indexes 1..p-1. Header index n is stored at n-1, which is the
		// mapping getRecord relies on.
		ElfSection[] tmp = new ElfSection[p - 1];

		for(int j = 0; ++j < p;) {
			hsGcHeap = hsArray[j];

			ElfSection hr;

			// The name table was already built to resolve names, so it is reused rather than
			// created twice.
			if(hsGcHeap == hsLcf) {
				hr = record;
			} else {
				char[] rn = record.getString(this.context, hsGcHeap.nameIndex);
				hr = this.createRecord(hsGcHeap, rn);
			}

			tmp[j - 1] = hr;
		}

		s.sections = tmp;

		this.segments = hsArray;

		// Walks the sections from last to first. segmentIndex must equal the header index (array
		// slot + 1) so that currentSegment() returns the matching header during accept.
		for(int j = tmp.length; --j >= 0;) {
			this.segmentIndex = j + 1;
			tmp[j].accept(this);
		}

		i = 0;
		i += h.programHeaderOffset;

		int ll = h.programHeaderCount;
		// Each program header is 32 bytes, with eight 4-byte fields. A count of 0 gives an empty
		// segment array.
		this.checkRange(i, (long)ll * 32);
		velroNoProgramHeader[] t1 = new velroNoProgramHeader[ll];

		for(int j = -1; ++j < ll;) {
			velroNoProgramHeader lc = t1[j] = new velroNoProgramHeader();

			lc.type = this.readIntAt(i);
			i += 4;
			lc.offset = this.readIntAt(i);
			i += 4;
			lc.virtualAddress = this.readIntAt(i);
			i += 4;
			lc.physicalAddress = this.readIntAt(i);
			i += 4;
			lc.fileSize = this.readIntAt(i);
			i += 4;
			lc.memorySize = this.readIntAt(i);
			i += 4;
			lc.flags = this.readIntAt(i);
			i += 4;
			lc.align = this.readIntAt(i);
			i += 4;
		}

		s.segments = this.readRecordEntries(t1);

		return s;
	}

	/**
	 * 64-bit files are rejected.
	 */
	private ElfFile parse2(velroNoElfHeader h) {
		throw new velroNoFormatException().withCode(3);
	}

	/**
	 * Builds one segment and collects its sections. Type 1 (loadable) segments match sections by
	 * file offset. All other types match by address range [virtualAddress,
	 * virtualAddress+memorySize).
	 */
	private velroNoSegment readRecordEntry(velroNoProgramHeader t) {
		List<ElfSection> tmp = new ArrayList<ElfSection>();

		velroNoSegment v;

		if(t.type != 1) {
			int min = t.virtualAddress;
			int max = min + t.memorySize;

			for(int j = 0, k = this.segments.length; ++j < k;) {
				velroNoSectionHeader hs = this.segments[j];
				// Sections with address 0 are not placed in memory, so they never count as part of
				// a non-loadable segment.
				if(hs.address == 0) continue;
				if(hs.address < min || hs.address + hs.size > max) continue;
				ElfSection hr = this.getRecord(j);
				checkCondition(hr != null);
				tmp.add(hr);
			}
		} else {
			int min = t.offset;
			int max = min + t.fileSize;

			int j = 0, k = this.segments.length;
			List<velroNoSectionHeader> hsList = new ArrayList<velroNoSectionHeader>();

			while(++j < k) {
				velroNoSectionHeader hs = this.segments[j];
				// A zero-size section in a zero-size segment matches only when its offset equals
				// the start. Otherwise the section's offset must fall in [min, max).
				if(hs.size == 0 && max - min == 0 ? hs.offset != min : hs.offset < min || hs.offset >= max) continue;
				// Type 8 sections hold no file bytes, so they cannot belong to a segment by file
				// offset.
				if(hs.type == 8) continue; // no file data

				// A section that starts inside the segment but runs past its file end is rejected
				// with code 6, and the section index is passed as the argument.
				if(hs.offset + hs.size > max) {
					velroNoFormatException e = new velroNoFormatException();
					e.code = 6;
					e.arguments = new String[] { String.valueOf(j) };
					throw e;
				}

				ElfSection hr = this.getRecord(j);
				checkCondition(hr != null);

				// A zero-size section that an earlier loadable segment already claimed is skipped,
				// so it is not claimed twice.
				if(hr.segment != null && hr.size == 0) continue;

				tmp.add(hr);
				hsList.add(hs);
			}

			hsList.toArray(new velroNoSectionHeader[hsList.size()]);
		}

		ElfSection[] vl = tmp.toArray(new ElfSection[tmp.size()]);
		v = new velroNoSegment(t.type, new velroNoAddress(t.virtualAddress), new velroNoAddress(t.physicalAddress), t.fileSize,
            t.memorySize, t.flags, t.align, vl);

		// Only loadable segments take ownership of their sections. A section reached by two
		// loadable segments raises code 5.
		if(t.type == 1) for(int j = vl.length; --j >= 0;) {
			ElfSection l = vl[j];
			if(l.segment != null) throw new velroNoFormatException().withCode(5);
			l.segment = v;
		}

		return v;
	}

	private velroNoSectionHeader currentSegment() {
		return this.segments[this.segmentIndex];
	}
	/**
	 * Visits another section with segmentIndex pointed at its header, then restores the index so
	 * the caller's currentSegment() stays valid.
	 */
	private void visitRecordAt(ElfSection r, int i) {
		int tmp = this.segmentIndex;
		this.segmentIndex = i;
		r.accept(this);
		this.segmentIndex = tmp;
	}

	/**
	 * Returns null for type 8 sections, which have no bytes in the file. Any other section must
	 * lie fully inside the data, or a format exception is thrown.
	 */
	private byte[] readSegmentBytes(velroNoSectionHeader hs) {
		byte[] a = null;
		if(hs.type != 8) {
			this.checkRange(this.dataOffset + hs.offset, hs.size);
			a = new byte[hs.size];
			System.arraycopy(this.data, this.dataOffset + hs.offset, a, 0, hs.size);
		}
		return a;
	}

	/**
	 * Chooses the section class from the header type. Types not matched here become program-bits
	 * sections, specialised by name.
	 */
	private ElfSection createRecord(velroNoSectionHeader hs, char[] n) {

		switch(hs.type) {
            case 5:

            case 1879048182:
                return new velroNoHashSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign,
                    readSegmentBytes(hs));

            case 6:
                return new velroNoDynamicSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign,
                    readSegmentBytes(hs));
            case 4: case 9:
                return new velroNoRelocationSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign);
            case 3:
                return new velroNoStringTable(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size, hs.addressAlign,
                    readSegmentBytes(hs));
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
                    hs.addressAlign, hs.info, readSegmentBytes(hs));

            case 0x6fffffff:
                return new velroNoVersionSymbolSection(n, hs.type, hs.flags, new velroNoAddress(hs.address), hs.size,
                    hs.addressAlign, readSegmentBytes(hs));
        }

		return this.createPrimitiveRecord(hs, n, readSegmentBytes(hs));
	}

	private ElfProgBitsSection createPrimitiveRecord(velroNoSectionHeader hs,
                                              char[] name, byte[] value) {

		// These are identity comparisons. They match only when the string table returned the same
		// char[] instances that the name set holds.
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
	private ElfSection getRecord(int id) {
		if(id == 0 || (id & 0xff00) == 0xff00) return null;
		if(id < 0 || id > this.snapshot.sections.length) throw new velroNoFormatException().withCode(0);
		return this.snapshot.sections[id - 1];
	}

	/**
	 * Fills a relocation section. The type 4 layout has 12-byte entries (offset, info, addend).
	 * The type 9 layout has 8-byte entries.
	 */
	@Override
	public final void readArrayRecord(velroNoArrayElement hoa) {
		velroNoRelocationSection hr = (velroNoRelocationSection)hoa;
		velroNoSectionHeader hs = this.currentSegment();

		int o = this.dataOffset + hs.offset;

		ElfProgBitsSection vc;

		try {
			vc = (ElfProgBitsSection)this.getRecord(hs.info);
		} catch(ClassCastException c) {
			throw new velroNoFormatException().withCode(6);
		}

		// A relocation with no target section is allowed only when the file type is 2. Otherwise
		// code 13 is thrown.
		if(vc == null) {
			if(this.header.type != 2) throw new velroNoFormatException().withCode(13);
		} else hr.targetSection = vc;

		velroNoSymbolTable vt = (velroNoSymbolTable)this.getRecord(hs.link);
		// The linked symbol table is visited first so that its symbols exist before entries look
		// them up.
		this.visitRecordAt(vt, hs.link);

		if(hs.entrySize <= 0) throw new velroNoFormatException().withCode(0);
		// Integer division drops a partial trailing entry. For example, size 25 with entrySize 12
		// gives 2 entries.
		int es = hs.size / hs.entrySize;
		// The bounds check uses the fixed layout size, not entrySize, because reads advance by 8
		// or 12 bytes.
		this.checkRange(o, (long)es * (hs.type == 4 ? 12 : 8));
		velroNoRelocation[] arr = hr.relocations = new velroNoRelocation[es];

		for(int j = -1; ++j < es;) {
			int ii = this.readIntAt(o);
			o += 4;

			int ft = this.readIntAt(o);
			o += 4;

			ElfSymbol hf = vt.getSymbol(velroNoRelocation.symbolOf(ft));

			velroNoRelocation hv;

			if(hs.type == 9)
			hv = new velroNoRelocation(ii, hf, velroNoRelocation.typeOf(ft));
			else if(hs.type == 4)
			{
				int ls = this.readIntAt(o);
				o += 4;
				hv = new velroNoRelocationWithAddend(ii, hf, velroNoRelocation.typeOf(ft), ls);
			} else throw new RuntimeException();

			arr[j] = hv;
		}
	}

	/**
	 * Callers must have bounds-checked o, because there is no range check here.
	 */
	private int readUnsignedByte(int o) {
		return this.data[o] & 0xff;
	}
	private int readUnsignedShort(int o) {
		int l = this.data[o++] & 0xff;
		if(this.bigEndian) l |= (this.data[o] & 0xff) << 8;
		else l = (l << 8) | (this.data[o] & 0xff);
		return l;
	}
	private int readIntAt(int o) {
		return readInt(this.data, o, this.bigEndian);
	}
	private void checkRange(int offset, long length) {
		if(offset < 0 || length < 0 || offset > this.data.length - length) throw new velroNoFormatException().withCode(0);
	}

	/**
	 * Fills a group section. The data is a 4-byte flag word that must equal 1 (otherwise code 8),
	 * followed by 4-byte section indexes.
	 */
	@Override
	public final void readFrameRecord(velroNoFrameElement of) {
		velroNoGroupSection vf = (velroNoGroupSection)of;
		velroNoSectionHeader hs = this.currentSegment();

		velroNoSymbolTable t = (velroNoSymbolTable)this.getRecord(hs.link);
		this.visitRecordAt(t, hs.link);
		vf.signature = t.getSymbol(hs.info);

		int i = 0;

		byte[] tmp = this.readSegmentBytes(hs);

		int c = readInt(tmp, i, this.bigEndian);
		i += 4;
		if(c != 1) throw new velroNoFormatException().withCode(8);

		// Any trailing bytes that do not form a full 4-byte word are ignored. For example, 14
		// bytes give 2 members.
		int l = (tmp.length - 4) / 4;
		ElfSection[] vl = vf.members = new ElfSection[l];

		for(int j = -1; ++j < l;) {
			ElfSection tv = vl[j] = this.getRecord(readInt(tmp, i, this.bigEndian));
			i += 4;
			// A section can belong to only one group. A second claim throws code 7.
			if(tv.group != null) throw new velroNoFormatException().withCode(7);
			tv.group = vf;
		}
	}

	/**
	 * Fills a symbol table from 16-byte entries. It returns early if the table is already filled,
	 * because relocation and group visits can reach the same table more than once.
	 */
	@Override
	public final void readInstanceRecord(velroNoInstanceElement ov) {
		velroNoSymbolTable vt = (velroNoSymbolTable)ov;

		if(vt.symbols != null) return;

		velroNoSectionHeader hs = this.currentSegment();

		velroNoStringTable n = (velroNoStringTable)this.getRecord(hs.link);
		vt.stringTable = n;

		this.visitRecordAt(n, hs.link);

		int o = this.dataOffset + hs.offset;
		if(hs.entrySize <= 0) throw new velroNoFormatException().withCode(0);
		int fc = hs.size / hs.entrySize;
		this.checkRange(o, (long)fc * 16);
		ElfSymbol[] ffl = vt.symbols = new ElfSymbol[fc];

		for(int j = -1; ++j < fc;) {
			int fi = this.readIntAt(o);
			o += 4;
			char[] cv = n.getString(this.context, fi);
			int fti = this.readIntAt(o);
			o += 4;
			int afi = this.readIntAt(o);
			o += 4;
			int ffm = this.readUnsignedByte(o);
			o++;
			int fcm = this.readUnsignedByte(o);
			o++;
			int ffii = this.readUnsignedShort(o);
			o += 2;

			ElfSection ffi = this.getRecord(ffii);

			ElfSymbol ff;

			// Reserved or zero section indexes give no section, so the symbol keeps the raw index
			// instead.
			if(ffi == null) ff = new ElfSymbol(cv, fti, afi, ffm, fcm, ffii);
			else ff = new ElfSymbol(cv, fti, afi, ffm, fcm, ffi);

			ffl[j] = ff;
		}
	}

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
	 * The ELF parser never walks these heap element kinds, so visiting one is an error.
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

	private velroNoSegment[] readRecordEntries(velroNoProgramHeader[] p) {
		List<velroNoSegment> tmp = new ArrayList<velroNoSegment>();

		for(velroNoProgramHeader entry : p)
			tmp.add(this.readRecordEntry(entry));

		return tmp.toArray(new velroNoSegment[tmp.size()]);
	}

	public ElfReader() {
	}

	/**
	 * The returned array's runtime component type is match. It is created reflectively so that
	 * callers can cast it to that array type.
	 */
	static public velroNoItem[] listInstances(velroNoIterableElement collection, @SuppressWarnings("rawtypes") Class match) {
		List<velroNoItem> tmp1 = new ArrayList<velroNoItem>();

		for(velroNoItem v : collection.items())
			if(match.isAssignableFrom(v.getClass())) tmp1.add(v);

		@SuppressWarnings("unchecked")
		velroNoItem[] tmp2 = tmp1.toArray((velroNoItem[])Array.newInstance(match, tmp1.size()));

		return tmp2;
	}

	public static void checkCondition(boolean ok) {
		if(!ok) throw new AssertionError();
	}

	/**
	 * Writes one line per 4-byte word: the address, the word value and an optional label. A
	 * byteCount that is not a multiple of 4 still prints the last partial word. For example, 6
	 * bytes give 2 lines.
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
			txt = toHex(mem.readInt(address));
		} catch(MemoryException e) {
			// Unreadable memory is shown as a placeholder instead of stopping the dump.
			txt = "***N/A.***";
		}
		return txt;
	}

	/**
	 * Only the low 32 bits are shown, zero-padded to eight digits. For example, 0x1A becomes
	 * "0x0000001A", and -1 becomes "0xFFFFFFFF".
	 */
	public static String toHex(long val) {
		int val2 = (int)val;

		String s = Integer.toHexString(val2).toUpperCase();
		for(int i = 8 - s.length(); --i >= 0;)
			s = "0" + s;
		return "0x" + s;
	}

	public static void checkNonNegative(long v) {
		if(v < 0) throw new AssertionError();
	}

	/**
	 * Masking to 32 bits turns a sign-extended address back into its unsigned value. For example,
	 * -1 becomes 4294967295.
	 */
	public static long addressValue(IAddress address) {
		long val = address.getValue();
		long val1 = val & 0xffffffffL;
		return val1;
	}

	/**
	 * The range is half-open: low is included and high is excluded.
	 */
	public static boolean inRange(long low, long high, long val) {
		if(val >= low && val < high) return true;
		return false;
	}

	/**
	 * Writes the first j bytes of ba. Returns false on any I/O failure and closes the stream on
	 * every path.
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
	 * When big is true, byte o is the least significant byte. When it is false, byte o is the most
	 * significant byte.
	 */
	public static int readInt(byte[] ba, int o, boolean big) {
		int ret = 0;
		if(big) {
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
	 * The buffer is sized from available(), so the whole file is expected to be readable at once.
	 * An IOException returns null. An EOFException keeps the buffer that was already allocated.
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
