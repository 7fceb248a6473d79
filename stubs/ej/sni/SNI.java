/*
 * Stand-in for the device VM's SNI helpers (outside code): C strings are
 * NUL-terminated byte arrays.
 */
package ej.sni;

import java.nio.charset.StandardCharsets;

public class SNI {

	private SNI() {
	}

	public static byte[] toCString(String s) {
		return toCString(s, new byte[s.getBytes(StandardCharsets.UTF_8).length + 1]);
	}

	public static byte[] toCString(String s, byte[] cString) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		if (bytes.length >= cString.length) {
			throw new ArrayIndexOutOfBoundsException("C string buffer too small for " + s);
		}
		System.arraycopy(bytes, 0, cString, 0, bytes.length);
		cString[bytes.length] = 0;
		return cString;
	}

	public static String toJavaString(byte[] cString) {
		int length = 0;
		while (length < cString.length && cString[length] != 0) {
			length++;
		}
		return new String(cString, 0, length, StandardCharsets.UTF_8);
	}
}
