/*
 * Stand-in for the device VM's build-time constants (outside code): read from
 * the system properties of the simulator's JVM.
 */
package ej.bon;

public class Constants {

	private Constants() {
	}

	public static boolean getBoolean(String name) {
		return Boolean.getBoolean(name);
	}
}
