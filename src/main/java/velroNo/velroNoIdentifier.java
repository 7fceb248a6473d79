package velroNo;

/**
 * A value that identifies a place of an image, such as an address.
 */
public interface velroNoIdentifier {
}
