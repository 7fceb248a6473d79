package velroNo;

/**
 * Visits the elements of an image by their kind: the reader fills the sections whose content
 * refers to other sections, and skips or rejects the others.
 */
public interface velroNoSectionVisitor {

	void readRelocations(velroNoArrayElement element);

	void readGroup(velroNoFrameElement element);

	void readSymbols(velroNoInstanceElement element);

	void skipPrimitive(velroNoPrimitiveElement element);

	void skipPrimitiveB(velroNoPrimitiveElement element);

	void skipPrimitiveC(velroNoPrimitiveElement element);

	void skipPrimitiveD(velroNoPrimitiveElement element);

	void skipPrimitiveE(velroNoPrimitiveElement element);

	void skipLocal(velroNoLocalElement element);

	void skipLocalB(velroNoLocalElement element);

	void skipIterable(velroNoIterableElement element);

	void skipClassVisit(velroNoClassElement element);

	void rejectThread(velroNoThreadElement element);

	void rejectMethod(velroNoMethodElement element);

	void rejectRoot(velroNoRootElement element);

	void rejectField(velroNoFieldElement element);
}
