/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the table of
 * the engine's images, by id, and the format and colour helpers.
 */
package com.fenreren.bosStackB.bosStackE;

import java.util.ArrayList;
import java.util.List;

import com.fenreren.bosStackB.o;
import com.fenreren.bosStackC.a;

import ej.microui.display.LLUIPainter.MicroUIImageFormat;

public class s {

	private static final List<o> IMAGES = new ArrayList<>();

	private s() {
	}

	/** Adds the image to the table; @return its id */
	public static synchronized int register(o image) {
		image.id = IMAGES.size();
		IMAGES.add(image);
		return image.id;
	}

	/** Removes the image from the table. */
	public static synchronized void unregister(o image) {
		IMAGES.set(image.id, null);
	}

	/** @return the image of the id, or null */
	public static synchronized com.fenreren.bosStackB.bosStackE.bosStackE.e b(int id) {
		return id >= 0 && id < IMAGES.size() ? IMAGES.get(id) : null;
	}

	/** @return the colour converter of the display */
	public static j a(a display, int id, byte format, int flags) {
		return new j(display.getNbBitsPerPixel());
	}

	/** The byte of the internal format, as the display code passes it. */
	private static final byte INTERNAL = -128;

	/** @return the format of the byte: the format of that ordinal, the internal one for any other */
	public static MicroUIImageFormat a(byte format) {
		MicroUIImageFormat[] formats = MicroUIImageFormat.values();
		return format >= 0 && format < formats.length - 1 ? formats[format] : MicroUIImageFormat.MICROUI_IMAGE_FORMAT_INTERNAL;
	}

	public static byte a(MicroUIImageFormat format) {
		return format == MicroUIImageFormat.MICROUI_IMAGE_FORMAT_INTERNAL ? INTERNAL : (byte) format.ordinal();
	}
}
