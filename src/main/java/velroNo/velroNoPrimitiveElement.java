package velroNo;

/**
 * An element whose content is plain data.
 */
public interface velroNoPrimitiveElement {
}
