/*
 * Declares one callback per kind of ELF part. Each part's accept calls the matching method, as
 * velroNoSegment calls visitSegment and velroNoSymbolTable calls visitSymbolTable, so an
 * implementation handles every kind without casts or type checks.
 */
package velroNo;

/**
 * Visits the parts of an ELF file.
 */
public interface velroNoVisitor {

	void visitFile(velroNoElf elf);

	void visitGeneric(velroNoGenericSection generic);

	void visitGenericEnd(velroNoGenericSection generic);

	void visitRelocation(velroNoRelocation relocation);

	void visitRelocationAddend(velroNoRelocationWithAddend relocation);

	void visitRelocationSection(velroNoRelocationSection relocationSection);

	void visitByteSection(ElfDataSection byteSection);

	void visitSymbol(ElfSymbol symbol);

	void visitSymbolTable(velroNoSymbolTable table);

	void visitBasic(velroNoBasicSection header);

	void visitBasicStart(velroNoBasicSection header);

	void visitBasicEnd(velroNoBasicSection header);

	void visitBasicAlt(velroNoBasicSection header);

	void visitBasicTail(velroNoBasicSection header);

	void visitSegment(velroNoSegment segment);

	void visitGroup(velroNoGroupSection group);
}
