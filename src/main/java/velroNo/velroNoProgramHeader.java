package velroNo;

/**
 * The fields of a program header, which describes a segment.
 */
class velroNoProgramHeader {

	int type;
	int offset;
	int virtualAddress;
	int physicalAddress;
	int fileSize;
	int memorySize;
	int flags;
	int align;
}
