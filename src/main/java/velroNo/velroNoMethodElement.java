package velroNo;

/**
 * A method of the heap.
 */
public interface velroNoMethodElement {
}
