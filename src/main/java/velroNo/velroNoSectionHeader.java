package velroNo;

/**
 * The fields of a section header.
 */
class velroNoSectionHeader {

	int nameIndex;
	int type;
	int flags;
	int address;
	int offset;
	int size;
	int link;
	int info;
	int addressAlign;
	int entrySize;
}
