package velroNo;

/**
 * A root of the heap.
 */
public interface velroNoRootElement {
}
