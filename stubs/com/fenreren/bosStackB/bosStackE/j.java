/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the colour
 * converter of a display of some bits per pixel: 16 bits is RGB565, 8 bits
 * RGB332, fewer bits are grey levels, more are RGB888.
 */
package com.fenreren.bosStackB.bosStackE;

import java.util.concurrent.atomic.AtomicInteger;

public class j {

	private final int bpp;

	j(int bpp) {
		this.bpp = bpp;
	}

	/** @return the ARGB colour of a display colour */
	public int a(int color) {
		switch (bpp) {
		case 16:
			return 0xff000000 | ((color & 0xf800) << 8) | ((color & 0x7e0) << 5) | ((color & 0x1f) << 3);
		case 8:
			return 0xff000000 | ((color & 0xe0) << 16) | ((color & 0x1c) << 11) | ((color & 0x3) << 6);
		default:
			if (bpp < 8) {
				int grey = color * 255 / ((1 << bpp) - 1);
				return 0xff000000 | (grey << 16) | (grey << 8) | grey;
			}
			return 0xff000000 | color;
		}
	}

	/** @return the display colour of an ARGB colour */
	public int b(int argb) {
		int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
		switch (bpp) {
		case 16:
			return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
		case 8:
			return (r & 0xe0) | ((g & 0xe0) >> 3) | (b >> 6);
		default:
			return bpp < 8 ? (r + g + b) / 3 >> (8 - bpp) : argb & 0xffffff;
		}
	}

	/** The colours are not indexed: nothing to prepare. */
	public boolean a(AtomicInteger foreground, AtomicInteger background) {
		return false;
	}
}
