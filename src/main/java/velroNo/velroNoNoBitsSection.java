package velroNo;

/**
 * A section that takes memory but no bytes of the file, such as .bss.
 */
public class velroNoNoBitsSection extends velroNoBasicSection {

	public velroNoNoBitsSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign) {
		super(name, type, flags, address, size, addressAlign);
	}
}
