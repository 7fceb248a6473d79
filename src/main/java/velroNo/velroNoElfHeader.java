package velroNo;

/**
 * The fields of the file header of a 32-bit ELF image.
 */
class velroNoElfHeader {

	byte identClass;
	byte identData;
	byte identVersion;
	byte osAbi;
	byte abiVersion;
	int type;
	int machine;
	int version;
	int entry;
	int programHeaderOffset;
	int sectionHeaderOffset;
	int flags;
	int programHeaderCount;
	int sectionHeaderCount;
	int sectionNameIndex;
}
