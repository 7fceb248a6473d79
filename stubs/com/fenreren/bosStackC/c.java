/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the engine's
 * start-up.
 */
package com.fenreren.bosStackC;

public class c {

	private c() {
	}

	/** Starts the engine: nothing to prepare on the JDK. */
	public static void a() {
	}
}
