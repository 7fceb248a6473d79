/*
 * Builds a plain-text dump of an ELF file through the visitor pattern. visitFile writes the
 * machine, endianness and flags, then passes this visitor to the accept method of each segment and
 * each section in array order. A relocation section hands each relocation back in the same way,
 * and a symbol table does so for each symbol. Every method appends to one shared buffer, so text
 * accumulates in visiting order. Errors in byte sections and symbol tables are written into the
 * text instead of being thrown.
 */
package velroNo;

/**
 * Visitor that builds a plain-text dump of an ELF file: its header values, segments, sections, relocations and
 * symbols. The collected text is returned by {@link #toString()}.
 */
public final class velroNoTextVisitor implements velroNoVisitor
{
    /**
     * Shared by every visit method and never cleared, so visiting a second file appends its dump
     * after the first.
     */
    private StringBuffer buffer = new StringBuffer();

    /**
     * Writes the header values of the file, then visits all of its segments and sections.
     * 
     * @param elf the file to write.
     */
    @Override
    public final void visitFile(velroNoElf elf)
    {
        buffer.append("Machine = " + elf.getMachine()).append('\n');

        int endianness = elf.getDataEncoding();
        // 1 marks a little-endian file
        buffer.append("Endianness = " + ((endianness == 1) ? "littleEndian" : "bigEndian"))
                .append('\n');
        buffer.append("Flags = " + elf.getFlags()).append('\n');
        
        // All segments are written before any section, whatever the order of the two arrays.
        for (velroNoSegment segment : elf.getSegments())
        {
            segment.accept(this);
        }
        
        for (ElfSection section : elf.getSections())
        {
            section.accept(this);
        }
    }

    /**
     * Writes the header line of a generic section.
     * 
     * @param generic the section to write.
     */
    @Override
    public final void visitGeneric(velroNoGenericSection generic)
    {
        writeSectionHeader(generic);
    }

    /**
     * Writes information about a relocation to this visitor.
     */
    @Override
    public final void visitRelocation(velroNoRelocation relocation)
    {
        this.buffer.append("RL:\t");
        // Offset and info are unpadded lowercase hex: an offset of 255 prints as 0xff, and a
        // negative value such as -1 prints as its 32-bit two's complement, ffffffff.
        this.buffer.append("0x").append(Integer.toHexString(relocation.getOffset())).append("\t");
        this.buffer.append("[0x").append(Integer.toHexString(relocation.getInfo())).append(" ");
        this.buffer.append("]\t");
        // A missing symbol leaves the name column empty, but the line still ends with a newline.
        ElfSymbol symbol = relocation.getSymbol();
        if(symbol != null) this.buffer.append( symbol.getName());
        this.buffer.append("\n");
    }

    /**
     * Writes information about a relocation with addend to this visitor.
     */
    @Override
    public final void visitRelocationAddend(velroNoRelocationWithAddend relocation)
    {
        this.buffer.append("RLA:\t");
        this.buffer.append("0x").append(Integer.toHexString(relocation.getOffset())).append("\t");
        this.buffer.append("[0x").append(Integer.toHexString(relocation.getInfo())).append(" ");
        this.buffer.append("]\t");
        ElfSymbol symbol = relocation.getSymbol();
        if(symbol != null)
        {
        	// Type 3 is SECTION in visitSymbol's table, so a section symbol is shown by its
        	// section's name rather than its own.
        	boolean isSectionRelocation = symbol.getType() == 3;
        	if(isSectionRelocation) this.buffer.append(symbol.getSection().getName());
        	else this.buffer.append(symbol.getName());
        }
        this.buffer.append("\t");
        // A negative addend shows in two's complement, so -4 prints as addend=0xfffffffc.
        this.buffer.append("addend=0x").append(Integer.toHexString(relocation.getAddend())).append("\n");
    }

    /**
     * Writes a relocation section and all of its relocations to this visitor. 
     */
    @Override
    public final void visitRelocationSection(velroNoRelocationSection relocationSection)
    {
    	writeSectionHeader(relocationSection);
    	velroNoRelocation[] relocations = relocationSection.getRelocations();
    	// Relocations follow the section header line, in array order.
    	for (int i = -1; ++i < relocations.length;)
        {
    		relocations[i].accept(this);
        }
    }

    /**
     * Writes one line, "Section " plus the name. It is the only output of the generic and basic
     * section visits.
     */
    private void writeSectionHeader(ElfSection header)
    {
        this.buffer.append("Section ");
        this.buffer.append(header.getName());
        this.buffer.append('\n');
    }

    @Override
    public final void visitByteSection(ElfDataSection byteSection)
    {
        try
        {
            writeSectionHeader(byteSection);
            this.buffer.append('\t');
            // Column header 0 to 9, because each following row holds ten bytes.
            for (int i = -1; ++i < 10;)
            {
                this.buffer.append((char) (i + '0')).append(' ');
            }
            this.buffer.append('\n');
            byte[] data = byteSection.getData();
            for (int i = -1; ++i < data.length;)
            {
                char cur = (char) data[i];
                // Each row starts with the index of its first byte. The byte at index 23 lands on
                // the row labelled 20, in column 3.
                if (i % 10 == 0)
                {
                    this.buffer.append(i).append(":\t");
                }
                String str;
                // These four escapes are written without the trailing space that other characters
                // get.
                if (cur == '\0')
                {
                    str = "\\0";
                }
                else if (cur == '\t')
                {
                    str = "\\t";
                }
                else if (cur == '\r')
                {
                    str = "\\r";
                }
                else if (cur == '\n')
                {
                    str = "\\n";
                }
                else
                {
                    str = cur + " ";
                }
                this.buffer.append(str);

                // Ends a row after indexes 9, 19, 29 and so on.
                if (i % 10 == 9)
                {
                    this.buffer.append('\n');
                }
            }
            // When the data length is a multiple of ten, this newline leaves an empty line after
            // the last row.
            this.buffer.append('\n');
        }
        catch (Throwable t)
        {
            // Text already appended for this section stays, and the trace follows it.
            this.writeException(t);
        }
    }

    @Override
    public final void visitSymbol(ElfSymbol symbol)
    {
    	this.buffer.append('[').append(symbol.getName()).append("]");
        int binding = symbol.getBinding();
        String b;
        // Unknown values fall back to hex, so binding 10 prints as 0xa. The type and visibility
        // switches below work the same way.
        switch (binding)
        {
        case 0:
        	b = "LOCAL";
            break;
        case 1:
        	b = "GLOBAL";
            break;
        case 2:
        	b = "WEAK";
            break;
        default:
        	b = "0x" + Integer.toHexString(binding);
            break;
        }
        int type = symbol.getType();
        String t;
        switch (type)
        {
        case 0:
        	t = "NOTYPE";
            break;
        case 1:
        	t = "OBJECT";
            break;
        case 2:
        	t = "FUNC";
            break;
        case 3:
        	t = "SECTION";
            break;
        case 4:
        	t = "FILE";
            break;
        default:
        	t = "0x" + Integer.toHexString(type);
            break;
        }
        int visibility = symbol.getVisibility();
        String v;
        switch (visibility)
        {
        case 0:
        	v = "DEFAULT";
            break;
        case 1:
        	v = "INTERNAL";
            break;
        case 2:
        	v = "HIDDEN";
            break;
        case 3:
        	v = "PROTECTED";
            break;
        default:
        	v = "0x" + Integer.toHexString(visibility);
            break;
        }
        // Printed as type, binding, visibility, not in the order they were computed.
        this.buffer.append(' ').append(t);
        this.buffer.append(' ').append(b);
        this.buffer.append(' ').append(v);
        // The value is narrowed with intValue before hex formatting, so only its low 32 bits
        // appear.
        this.buffer.append(' ').append("Value=0x").append(Integer.toHexString(symbol.getValue().intValue()));
        this.buffer.append(' ').append("Size=").append(symbol.getSize());

        // A resolved section takes precedence, and the special index names below are checked only
        // when there is none.
        ElfSection section = symbol.getSection();
        if (section != null)
        {
            this.buffer.append(' ').append(section.getName());
            return;
        }
        String sect = null;
        // Only indexes 0, 65521 and 65522 get a name. Any other index adds nothing to the line.
        switch (symbol.getSectionIndex())
        {
        case 0:
        	sect = "UNDEF";
            break;
        case 65521:
        	sect = "ABS";
            break;
        case 65522:
        	sect = "COMMON";
            break;
        }
        if (sect != null)
        {
            this.buffer.append(' ').append(sect);
        }
    }

    @Override
    public final void visitSymbolTable(velroNoSymbolTable table)
    {
        try
        {
            writeSectionHeader(table);
            ElfSymbol[] symbols = table.getSymbols();
            // With i starting at 0 and pre-incremented, the first symbol written is index 1, so
            // entry 0 never appears. Each line starts with the symbol's array index.
            for (int i = 0; ++i < symbols.length;)
            {
            	this.buffer.append(i).append(":\t");
                symbols[i].accept(this);
                this.buffer.append('\n');
            }
        }
        catch (Throwable t)
        {
            this.writeException(t);
        }
    }

    /**
     * Writes "... " and the throwable on a new line, then one stack frame per line.
     */
    private void writeException(Throwable t)
    {
    	this.buffer.append("\n... ");
    	this.buffer.append(t.toString());
    	this.buffer.append('\n');
        StackTraceElement[] stack = t.getStackTrace();
        for (int i = 0; i < stack.length; i++)
        {
        	this.buffer.append(stack[i]);
        	this.buffer.append('\n');
        }
    }

    @Override
    public final String toString()
    {
        // Returns everything appended so far without resetting the buffer.
        return buffer.toString();
    }

    @Override
    public final void visitBasic(velroNoBasicSection header)
    {
        writeSectionHeader(header);
    }

    @Override
    public final void visitSegment(velroNoSegment segment)
    {
        // Each segment is on a line of its own.
        buffer.append("Segment: " + segment.getName()).append('\n');
        
    }

	@Override
	public final void visitGroup(velroNoGroupSection group)
	{
		writeSectionHeader(group);
        // The symbol name and each member name are on lines of their own; a group without a symbol
        // throws a NullPointerException.
        buffer.append("Symbol = " + group.getSymbol().getName()).append('\n');
        
        // Member sections are listed by name only, one per line, in array order.
        ElfSection[] members = group.getSections();
        for (int i = -1; ++i < members.length;)
        {
            buffer.append(members[i].getName()).append('\n');
        }
	}

	/**
	 * The end, start, alt and tail visits below all write the same single header line, so their
	 * output can't be told apart from visitGeneric or visitBasic.
	 */
	@Override
	public final void visitGenericEnd(velroNoGenericSection generic)
	{
		writeSectionHeader(generic);
	}

	@Override
	public final void visitBasicStart(velroNoBasicSection header)
	{
		writeSectionHeader(header);
	}

	@Override
	public final void visitBasicEnd(velroNoBasicSection header)
	{
		writeSectionHeader(header);
	}

	@Override
	public final void visitBasicAlt(velroNoBasicSection header)
	{
		writeSectionHeader(header);
	}

	@Override
	public final void visitBasicTail(velroNoBasicSection header)
	{
		writeSectionHeader(header);
	}
}
