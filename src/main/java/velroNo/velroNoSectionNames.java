package velroNo;

/**
 * The names of the sections that the reader builds with a class of their own, as the factory holds
 * them.
 */
class velroNoSectionNames {

	final char[] shStrTab;
	final char[] text;
	final char[] rodata;
	final char[] data;
	final char[] init;
	final char[] fini;
	final char[] got;
	final char[] ctors;
	final char[] dtors;
	final char[] plt;
	final char[] comment;

	velroNoSectionNames(ElfModelFactory factory) {
		shStrTab = factory.intern(".shstrtab".toCharArray());
		text = factory.intern(".text".toCharArray());
		rodata = factory.intern(".rodata".toCharArray());
		data = factory.intern(".data".toCharArray());
		init = factory.intern(".init".toCharArray());
		fini = factory.intern(".fini".toCharArray());
		got = factory.intern(".got".toCharArray());
		ctors = factory.intern(".ctors".toCharArray());
		dtors = factory.intern(".dtors".toCharArray());
		plt = factory.intern(".plt".toCharArray());
		comment = factory.intern(".comment".toCharArray());
	}
}
