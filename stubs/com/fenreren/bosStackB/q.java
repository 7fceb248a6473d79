/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the int of the
 * engine's memory as the device code reads it.
 */
package com.fenreren.bosStackB;

public class q {

	private q() {
	}

	public static int o(int value) {
		return value;
	}
}
