/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: a graphics
 * context of the engine: an image with a clip, colours and an ellipsis line,
 * drawn with java.awt.
 */
package com.fenreren.bosStackB;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class n extends o {

	public Rectangle clip;
	public int foreground;
	public int background;
	public boolean opaque;
	public int ellipsis;

	/** @return true when the image is not one of the engine's or is closed */
	public static boolean j(o image) {
		return image.id < 0 || image.closed;
	}

	/** Resets the clip to the whole image. */
	public static void j(n context) {
		context.clip = null;
	}

	public static void c(n context, int x, int y, int width, int height) {
		context.clip = new Rectangle(x, y, width, height);
	}

	/** Sets the clip to its intersection with the rectangle. */
	public static void d(n context, int x, int y, int width, int height) {
		Rectangle sub = new Rectangle(x, y, width, height);
		context.clip = context.clip == null ? sub : context.clip.intersection(sub);
	}

	public static void a(n context, int foreground) {
		context.foreground = foreground;
	}

	public static void a(n context, int background, boolean opaque) {
		context.background = background;
		context.opaque = opaque;
	}

	public static void d(n context, int ellipsis) {
		context.ellipsis = ellipsis;
	}

	/** @return the graphics of the image, clipped, in the colour given */
	public Graphics2D graphics(int argb) {
		Graphics2D g = ((BufferedImage) image.getRAWImage()).createGraphics();
		g.setClip(clip == null ? new Rectangle(image.getWidth(), image.getHeight()) : clip);
		g.setColor(new Color(argb, true));
		return g;
	}
}
