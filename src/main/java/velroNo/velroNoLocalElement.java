package velroNo;

/**
 * An element local to another.
 */
public interface velroNoLocalElement {
}
