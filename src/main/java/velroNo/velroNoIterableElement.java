package velroNo;

/**
 * An element whose items can be listed.
 */
public interface velroNoIterableElement {

	velroNoItem[] items();
}
