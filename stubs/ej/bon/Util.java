/*
 * Stand-in for the device VM's time utilities (outside code).
 */
package ej.bon;

public class Util {

	private Util() {
	}

	/** Monotonic time of the platform, in milliseconds. */
	public static long platformTimeMillis() {
		return System.nanoTime() / 1_000_000;
	}

	/** Application time, in milliseconds since the epoch. */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
