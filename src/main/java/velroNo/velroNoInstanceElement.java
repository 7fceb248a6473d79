package velroNo;

/**
 * An element holding instances, such as a symbol table.
 */
public interface velroNoInstanceElement {
}
