/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: an image of the
 * engine: its id in the engine's table, its format, its image and whether
 * it is closed.
 */
package com.fenreren.bosStackB;

import ej.fp.Image;

public class o extends com.fenreren.bosStackB.bosStackE.bosStackE.e {

	public int id = -1;
	public byte format;
	public Image image;
	public boolean closed;

	/** @return the id of the image */
	public static int b(o image) {
		return image.id;
	}

	/** @return the format of the image */
	public static byte e(o image) {
		return image.format;
	}

	@Override
	public Image c() {
		return image;
	}
}
