/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: a display
 * system.
 */
package com.fenreren.bosStackB;

public interface e {

	int argbColorToAvailableColor(int argb);

	int getNbBitsPerPixel();
}
