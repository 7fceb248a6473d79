package velroNo;

import com.fenreren.soar.world.IAddress;

/**
 * A 32-bit address of an image.
 */
public final class velroNoAddress implements velroNoIdentifier, IAddress {

	private final int value;

	public velroNoAddress(int value) {
		this.value = value;
	}

	public int toInt() {
		return value;
	}

	public int intValue() {
		return value;
	}

	/** @return the address as an unsigned value */
	public long toLong() {
		return value & 0xffffffffL;
	}

	@Override
	public long getValue() {
		return value;
	}

	public velroNoAddress subtract(velroNoAddress other) {
		return new velroNoAddress(value - other.value);
	}
}
