package velroNo;

/**
 * An ELF file, giving its header values and its sections and segments.
 */
public interface velroNoElf extends velroNoVisitable
{
    /**
     * Unlike the other getters, the class is not written out by velroNoTextVisitor.
     */
    public int getType();
    
	/**
     * @return the machine type of this file.
     */
    public int getMachine();

    /**
     * @return the processor-specific flags of this file.
     */
    public int getFlags();

    /**
     * @return the byte order (endianness) of this file.
     */
    public int getDataEncoding();

    /**
     * @return an array containing the sections of this binary file.
     */
    public ElfSection[] getSections();

    /**
     * @return an array containing the segments of this binary file.
     */
    public velroNoSegment[] getSegments();
}
