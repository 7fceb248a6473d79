/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the aliases of
 * off-screen images.
 */
package com.fenreren.bosStackB.bosStackE.bosStackE;

public class b {

	private b() {
	}

	/** @return true for a valid alias */
	public static boolean a(byte alias) {
		return alias >= 0;
	}
}
