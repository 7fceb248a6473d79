/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the place in the
 * managed memory where a font's descriptor is written.
 */
package com.fenreren.bosStackB.bosStackD;

public class e {

	public final int address;

	public e(int address) {
		this.address = address;
	}
}
