package velroNo;

/**
 * An item listed by an iterable element.
 */
public interface velroNoItem {
}
