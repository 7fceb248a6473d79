package com.fenreren.tools;

import java.lang.reflect.Array;

/**
 * Array helpers shared by the device libraries.
 */
public class ArrayTools {

	private ArrayTools() {
	}

	/**
	 * Checks that the range [offset, offset+length[ lies in the array.
	 *
	 * @throws IndexOutOfBoundsException if it does not
	 */
	public static void checkBounds(byte[] array, int offset, int length) {
		if (offset < 0 || length < 0 || offset > array.length - length) {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Returns a copy of the array, of the same component type, with the element added at its end.
	 */
	public static Object[] add(Object[] array, Object element) {
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = element;
		return result;
	}
}
