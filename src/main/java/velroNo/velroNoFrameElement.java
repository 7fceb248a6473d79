package velroNo;

/**
 * An element that frames other elements, such as a section group.
 */
public interface velroNoFrameElement {
}
