/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: a window
 * [start, end[ of the managed memory, where the engine reads and writes the
 * arrays mapped into it, in the device's byte order.
 */
package bosStackA.bosStackB;

import java.util.ArrayList;
import java.util.List;

public class s {

	/** The arrays mapped into the managed memory, with their addresses. */
	private static final List<Object[]> REGIONS = new ArrayList<>();
	private static int NextAddress = 0x1000;
	private static boolean BigEndian = true;

	private final int start;
	private final int end;

	public s(int start, int end, s parent) {
		this.start = start;
		this.end = end;
	}

	/** Sets the byte order of the ints in the byte arrays. */
	public static void order(boolean bigEndian) {
		BigEndian = bigEndian;
	}

	/** @return the shift of the byte of index i (0 to 3) in an int */
	private static int shift(int i) {
		return BigEndian ? 24 - 8 * i : 8 * i;
	}

	/** Maps an array (byte[], char[] or int[]) of the given size in bytes. */
	public static synchronized s map(Object array, int size) {
		int base = NextAddress;
		NextAddress += (size + 19) & ~3;
		REGIONS.add(new Object[] { base, array });
		return new s(base, base + size, null);
	}

	/** Unmaps the last mapping of the array. */
	public static synchronized void unmap(Object array) {
		for (int i = REGIONS.size(); --i >= 0;) {
			if (REGIONS.get(i)[1] == array) {
				REGIONS.remove(i);
				return;
			}
		}
	}

	private static synchronized Object[] region(int address) {
		for (Object[] region : REGIONS) {
			if ((Integer) region[0] <= address && address < (Integer) region[0] + size(region[1])) {
				return region;
			}
		}
		throw new IllegalArgumentException("Unmapped address 0x" + Integer.toHexString(address));
	}

	private static int size(Object array) {
		return array instanceof byte[] ? ((byte[]) array).length
				: array instanceof char[] ? ((char[]) array).length * 2 : ((int[]) array).length * 4;
	}

	public int c() {
		return start;
	}

	public int end() {
		return end;
	}

	/** @return the int at the address (in the byte order in a byte array) */
	public int h(int address) {
		Object[] region = region(address);
		int offset = address - (Integer) region[0];
		if (region[1] instanceof int[]) {
			return ((int[]) region[1])[offset / 4];
		}
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value |= readByte(address + i) << shift(i);
		}
		return value;
	}

	/** Writes the int at the address (in the byte order in a byte array). */
	public void c(int address, int value) {
		Object[] region = region(address);
		int offset = address - (Integer) region[0];
		if (region[1] instanceof int[]) {
			((int[]) region[1])[offset / 4] = value;
		} else {
			for (int i = 0; i < 4; i++) {
				((byte[]) region[1])[offset + i] = (byte) (value >>> shift(i));
			}
		}
	}

	/** @return the unsigned byte at the address of a byte array */
	public int readByte(int address) {
		Object[] region = region(address);
		return ((byte[]) region[1])[address - (Integer) region[0]] & 0xff;
	}

	/** @return the char at the address of a char array */
	public char readChar(int address) {
		Object[] region = region(address);
		return ((char[]) region[1])[(address - (Integer) region[0]) / 2];
	}
}
