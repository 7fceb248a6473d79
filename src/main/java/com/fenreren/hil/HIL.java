package com.fenreren.hil;

/**
 * Entry point of the mocks to the native services of the simulator.
 */
public class HIL {

	private static final NativeInterface INSTANCE = new NativeInterfaceImpl();

	private HIL() {
	}

	/**
	 * Gets the native services.
	 *
	 * @return the native interface
	 */
	public static NativeInterface getInstance() {
		return INSTANCE;
	}
}
