package velroNo;

/**
 * A part of an ELF file that a {@link velroNoVisitor} visits.
 */
public interface velroNoVisitable {

	void accept(velroNoVisitor visitor);
}
