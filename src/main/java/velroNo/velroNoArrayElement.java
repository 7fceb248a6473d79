package velroNo;

/**
 * An element made of an array of entries, such as a relocation section.
 */
public interface velroNoArrayElement {
}
