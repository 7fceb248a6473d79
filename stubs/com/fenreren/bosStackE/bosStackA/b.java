/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: maps the
 * arrays of the device code into the managed memory and back.
 */
package com.fenreren.bosStackE.bosStackA;

import bosStackA.bosStackB.s;

public class b {

	private b() {
	}

	public static s a(byte[] array) {
		return s.map(array, array.length);
	}

	public static s a(int[] array) {
		return s.map(array, array.length * 4);
	}

	public static s b(char[] array) {
		return s.map(array, array.length * 2);
	}

	public static void b(byte[] array) {
		s.unmap(array);
	}

	public static void b(int[] array) {
		s.unmap(array);
	}

	public static void c(char[] array) {
		s.unmap(array);
	}
}
