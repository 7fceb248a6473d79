package velroNo;

/**
 * A class of the heap.
 */
public interface velroNoClassElement {
}
