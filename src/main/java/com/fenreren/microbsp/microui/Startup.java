package com.fenreren.microbsp.microui;

import ej.fp.Device;

/**
 * Starts the simulator's front panel, whose display widget the display system uses.
 */
public class Startup {

	private Startup() {
	}

	/**
	 * @param start true to start the front panel's device now
	 */
	public static void initialize(boolean start) {
		if (start) {
			Device.getDevice();
		}
	}
}
