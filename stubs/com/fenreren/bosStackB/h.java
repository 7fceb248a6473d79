/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: colour and
 * format helpers.
 */
package com.fenreren.bosStackB;

import ej.microui.display.LLUIPainter.MicroUIImageFormat;

public class h {

	private h() {
	}

	/** @return true for the custom formats and the internal one, where the engine does not draw */
	public static boolean a(byte format) {
		return format >= MicroUIImageFormat.MICROUI_IMAGE_FORMAT_CUSTOM_7.ordinal()
				&& format <= MicroUIImageFormat.MICROUI_IMAGE_FORMAT_CUSTOM_0.ordinal()
				|| format == com.fenreren.bosStackB.bosStackE.s.a(MicroUIImageFormat.MICROUI_IMAGE_FORMAT_INTERNAL);
	}

	/** @return the foreground blended on the background with the alpha (0 to 255) */
	public static int a(int foreground, int background, int alpha) {
		int result = 0xff000000;
		for (int shift = 0; shift < 24; shift += 8) {
			int f = (foreground >> shift) & 0xff;
			int b = (background >> shift) & 0xff;
			result |= ((f * alpha + b * (255 - alpha)) / 255) << shift;
		}
		return result;
	}
}
