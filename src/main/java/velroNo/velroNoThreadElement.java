package velroNo;

/**
 * A thread of the heap.
 */
public interface velroNoThreadElement {
}
