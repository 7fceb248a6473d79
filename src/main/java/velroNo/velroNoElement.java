package velroNo;

/**
 * A part of an ELF model that can be copied.
 */
public abstract class velroNoElement implements Cloneable {

	/**
	 * @return a shallow copy of this element
	 */
	public velroNoElement copy() {
		try {
			return (velroNoElement) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
