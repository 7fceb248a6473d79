package velroNo;

/**
 * The owner of a class or an object of the heap dump.
 */
public interface HeapOwner {

	String getName();
}
