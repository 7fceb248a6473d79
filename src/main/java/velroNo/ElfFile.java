package velroNo;

import java.util.Arrays;

/**
 * An ELF (Executable and Linkable Format) file. This provides access to the segments and sections of the file.
 */
public final class ElfFile extends velroNoElement implements velroNoElf
{
	private int type;
	private int machine;
	private int endianness;
	private int flags;
	private velroNoStringTable linkedSection;
    public ElfSection[] sections;
    public velroNoSegment[] segments;

	/**
     * @param type the type of this file.
     * @param machine the machine type of this file.
     * @param flags the processor-specific flags of this file.
     * @param endianness the byte order of this file.
     * @param linkedSection the string table section linked to this file.
     */
    public ElfFile(int type, int machine, int version, velroNoIdentifier entry, int flags, int elfClass, int endianness,
			int osAbi, int abiVersion, velroNoStringTable linkedSection)
    {
		this.type = type;
		this.machine = machine;
		this.flags = flags;
        this.endianness = endianness;
        this.linkedSection = linkedSection;
	}

    /**
     * @return the type of this file.
     */
    @Override
    public final int getType()
    {
        return this.type;
    }

    /**
     * @return the machine type of this file.
     */
    @Override
    public final int getMachine()
    {
    	return this.machine;
    }

    /**
     * @return the endianness of this file.
     */
    @Override
    public final int getDataEncoding()
    {
    	return this.endianness;
    }

    /**
     * @return the flags associated with this elf file.
     */
    @Override
    public final int getFlags()
    {
    	return this.flags;
    }

    /**
     * @return the section-level components of this elf file.
     */
    @Override
    public final ElfSection[] getSections()
    {
    	return this.sections;
    }

    /**
     * @return the segment-level components of this elf file.
     */
    @Override
    public final velroNoSegment[] getSegments()
    {
    	return this.segments;
    }
    
    @Override
    public final void accept(velroNoVisitor visitor)
    {
        visitor.visitFile(this);
    }

    /**
     * Two files are equal when their machine, endianness, flags, sections and segments match.
     * 
     * @return true if the supplied object is equal to this.
     */
    @Override
    public final boolean equals(Object arg0)
    {
        // The type and the linked string table are not part of equality, so files differing
        // only in those compare equal.
        if (!matchesFields(arg0)) return false;
        // Arrays.equals compares sections and segments element by element with their own equals,
        // and counts two null arrays as equal.
        return Arrays.equals(this.sections, ((ElfFile) arg0).sections)
                && Arrays.equals(this.segments, ((ElfFile) arg0).segments);
    }

    /**
     * Checks whether the machine, endianness and flags of arg0 are equal to this one's.
     * 
     * @param arg0 the object to compare to this object.
     * @return true if these fields match between arg0 and this.
     */
    private boolean matchesFields(Object arg0)
    {
        ElfFile other;
        // Any object that is not a ElfFile compares unequal, and so does null.
        if (arg0 == null) return false;
        try
        {
            other = (ElfFile) arg0;
        }
        catch (ClassCastException e)
        {
            return false;
        }
        if (machine != other.machine) return false;
        if (endianness != other.endianness) return false;
        if (flags != other.flags) return false;
        return true;
    }

    private ElfFile deepCopy()
    {
        // super.copy() has to return a ElfFile, or this cast throws a
        // ClassCastException.
        ElfFile toReturn = (ElfFile) super.copy();
        // The copy gets arrays of its own; the loop below then fills the copy's sections array with
        // fresh section copies, and this file keeps its own sections.
        toReturn.sections = toReturn.sections.clone();
        toReturn.segments = toReturn.segments.clone();
        for (int i = -1; ++i < toReturn.sections.length;)
        {
            ElfSection thisSection = this.sections[i];
            toReturn.sections[i] = thisSection.deepCopy();
            // The copy's linked section moves to the copy of the string table section.
            if (thisSection == this.linkedSection) toReturn.linkedSection = (velroNoStringTable) toReturn.sections[i];
        }
        return toReturn;
    }

    /**
     * Returns a deep copy of this elf file.
     */
    @Override
    public final velroNoElement copy()
    {
        return deepCopy();
    }

    /**
     * Returns a deep copy of this elf file.
     */
    @Override
    public final Object clone()
    {
        return deepCopy();
    }
}
