/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: a raw image
 * loaded from a resource, with the reference of the device object that holds
 * it.
 */
package com.fenreren.bosStackB.bosStackE.bosStackE;

public class c {

	private final String name;
	private final byte[] reference;

	public c(String name, byte[] reference, Object image) {
		this.name = name;
		this.reference = reference;
	}

	/** Copies the reference, as the device object of the first load holds it now, into the device object. */
	public void a(byte[] into) {
		System.arraycopy(reference, 0, into, 0, Math.min(reference.length, into.length));
	}

	public boolean a(String name) {
		return this.name.equals(name);
	}
}
