/*
 * Holds a section's file bytes alongside the base section fields, and routes visitors to their
 * byte-section handler.
 */
package velroNo;

/**
 * A section that has bytes in the file.
 */
public class ElfDataSection extends ElfSection {

	public final byte[] data;

	public ElfDataSection(char[] name, int type, int flags, velroNoAddress address, int size, int addressAlign, byte[] data) {
		super(name, type, flags, address, size, addressAlign);
		// The array is kept as passed, not copied, so the caller's later writes show through
		// getData.
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public void accept(velroNoVisitor visitor) {
		visitor.visitByteSection(this);
	}
}
