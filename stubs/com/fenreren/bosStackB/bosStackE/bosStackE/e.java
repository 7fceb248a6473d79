/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: a slot of the
 * table of images, which can name a raw image.
 */
package com.fenreren.bosStackB.bosStackE.bosStackE;

public abstract class e {

	public c raw;

	/** @return the image of the slot */
	public abstract Object c();

	public void a(c rawImage) {
		raw = rawImage;
	}
}
