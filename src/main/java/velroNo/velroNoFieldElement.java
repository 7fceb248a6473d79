package velroNo;

/**
 * A field of the heap.
 */
public interface velroNoFieldElement {
}
