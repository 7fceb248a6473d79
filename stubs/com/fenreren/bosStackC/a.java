/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the display
 * engine: the platform's display (a subclass) gives the back buffer and the
 * display's properties; the engine keeps the images and graphics contexts
 * and draws into them with java.awt. Fonts are resources that hold an AWT
 * font name and size, such as "SansSerif 12". Images are decoded by the
 * front panel; a raw image is its width and height, then the ARGB words of its
 * rows, each of 4 bytes, big-endian. An off-screen image in a custom format is
 * the display's own, when it makes one.
 */
package com.fenreren.bosStackC;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import com.fenreren.bosStackB.n;
import com.fenreren.bosStackB.o;

import bosStackA.bosStackB.m;
import bosStackA.bosStackB.s;
import ej.fp.AwtImage;
import ej.fp.Device;
import ej.fp.Image;
import ej.microui.display.LLUIDisplayImpl;

public abstract class a implements com.fenreren.bosStackB.e {

	private final int[] flushBounds = new int[4];

	/** The platform gives its byte order (arch.endianness) first. */
	protected a(boolean bigEndian, boolean memoryLayout, boolean byteLayout) {
		s.order(bigEndian);
	}

	public boolean platformInitialize(o appConfig) {
		return true;
	}

	public abstract byte platformGetLCDFormat();

	protected int getImageDataAlignment() {
		return 1;
	}

	public abstract void platformFlushScreen(n g, int min, int max);

	public abstract int platformGetLCDHeight();

	public abstract int platformGetLCDWidth();

	public abstract Image getDrawingBuffer();

	public abstract int availableColorToARGBColor(int color);

	public abstract int convertARGBColorToDisplayColor(int argb);

	public abstract boolean prepareBlendingOfIndexedColors(AtomicInteger foreground, AtomicInteger background);

	public abstract boolean hasBacklight();

	public abstract int getBacklight();

	public abstract void setBacklight(int percent);

	public abstract int getContrast();

	public abstract void setContrast(int percent);

	public abstract boolean isDoubleBuffered();

	public abstract boolean isColor();

	public abstract int platformGetNbColors();

	protected abstract Image createCustomBufferedImage(int width, int height, byte format);

	@Override
	public int argbColorToAvailableColor(int argb) {
		return availableColorToARGBColor(convertARGBColorToDisplayColor(argb));
	}

	public int getDisplayColor(int argb) {
		return argbColorToAvailableColor(argb);
	}

	public int getNumberOfColors() {
		return platformGetNbColors();
	}

	/** Makes the context the display; @return the id of the next graphics context */
	public int initialize(n context, int length) {
		if (!platformInitialize(context)) {
			return -1;
		}
		context.image = getDrawingBuffer();
		com.fenreren.bosStackB.bosStackE.s.register(context);
		return context.id + 1;
	}

	/**
	 * Gives the context a new image of that size: the display's own for a custom format, else an
	 * opaque white one; @return its id
	 */
	public int openOffScreen(int width, int height, byte alias, n context) {
		context.image = com.fenreren.bosStackB.h.a(alias) ? createCustomBufferedImage(width, height, alias) : null;
		context.format = alias;
		if (context.image == null) {
			context.image = new AwtImage(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
			context.graphics(0xffffffff).fillRect(0, 0, width, height);
		}
		return com.fenreren.bosStackB.bosStackE.s.register(context);
	}

	public void closeOffScreen(n context) {
		context.closed = true;
		com.fenreren.bosStackB.bosStackE.s.unregister(context);
	}

	public void flush(n context, boolean immediately) {
		flushBounds[2] = platformGetLCDWidth();
		flushBounds[3] = platformGetLCDHeight();
		platformFlushScreen(context, 0, platformGetLCDHeight() - 1);
	}

	/** Writes x, y, width and height of the last flush. */
	public void getFlushBounds(s region) {
		for (int i = 0; i < 4; i++) {
			region.c(region.c() + 4 * i, flushBounds[i]);
		}
	}

	private static Polygon polygon(s coordinates) {
		Polygon polygon = new Polygon();
		for (int address = coordinates.c(); address + 8 <= coordinates.end(); address += 8) {
			polygon.addPoint(coordinates.h(address), coordinates.h(address + 4));
		}
		return polygon;
	}

	public void drawPolygon(n context, s coordinates, int argb) {
		context.graphics(argbColorToAvailableColor(argb)).drawPolygon(polygon(coordinates));
	}

	public void fillPolygon(n context, s coordinates, int argb, s gradient) {
		context.graphics(argbColorToAvailableColor(argb)).fillPolygon(polygon(coordinates));
	}

	/** Draws the image on the quadrilateral of its corners: top-left, top-right, bottom-right, bottom-left. */
	public void drawDeformedImage(n context, o image, s corners, s rgba) {
		Polygon p = polygon(corners);
		double w = image.image.getWidth(), h = image.image.getHeight();
		AffineTransform transform = new AffineTransform((p.xpoints[1] - p.xpoints[0]) / w, (p.ypoints[1] - p.ypoints[0]) / w,
				(p.xpoints[3] - p.xpoints[0]) / h, (p.ypoints[3] - p.ypoints[0]) / h, p.xpoints[0], p.ypoints[0]);
		context.graphics(0).drawImage((BufferedImage) image.image.getRAWImage(), transform, null);
	}

	public int readPixel(o image, int x, int y) {
		return image.image.readPixel(x, y);
	}

	/** Writes the ARGB pixels of the region at the address, scanLine ints a row. */
	public void getARGB(n context, int address, int x, int y, int width, int height, int scanLine, int rowWidth) {
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				m.b().c(address + 4 * (row * scanLine + column), context.image.readPixel(x + column, y + row));
			}
		}
	}

	/** @return the big-endian int of the 4 bytes at the address */
	private static int word(s source, int address) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = value << 8 | source.readByte(address + i);
		}
		return value;
	}

	/** Reads the raw image into the context; @return 0, or -3 when the bytes are no raw image */
	public int loadRAWImage(s source, int length, boolean check, boolean loadInRAM, byte type, n context) {
		int width = length < 8 ? 0 : word(source, source.c());
		int height = length < 8 ? 0 : word(source, source.c() + 4);
		if (width <= 0 || height <= 0 || (long) width * height * 4 != length - 8) {
			return -3;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < width * height; i++) {
			image.setRGB(i % width, i / width, word(source, source.c() + 8 + 4 * i));
		}
		context.image = new AwtImage(image);
		context.format = type;
		com.fenreren.bosStackB.bosStackE.s.register(context);
		return 0;
	}

	/** Decodes the encoded image into the context; @return 0, or -5 when it cannot be decoded */
	public int loadImage(s source, int length, byte type, n context) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) source.readByte(source.c() + i);
		}
		try {
			context.image = Device.getDevice().getWidget(LLUIDisplayImpl.class).decode(data);
		} catch (RuntimeException e) {
			return -5;
		}
		context.format = type;
		com.fenreren.bosStackB.bosStackE.s.register(context);
		return 0;
	}

	/** Gives the image of the backup to the converted image. */
	public int convertImage(o backup, int mode, int startColor, int endColor, int width, byte height, n image) {
		image.image = backup.image;
		return 0;
	}

	/** @return true if a pixel of the image is not opaque */
	public boolean isTransparent(n context) {
		for (int y = 0; y < context.image.getHeight(); y++) {
			for (int x = 0; x < context.image.getWidth(); x++) {
				if ((context.image.readPixel(x, y) >>> 24) != 0xff) {
					return true;
				}
			}
		}
		return false;
	}

	public void platformLinkImage(o image, int alias, boolean half) {
		image.format = (byte) alias;
	}

	private static Font font(s data) {
		StringBuilder text = new StringBuilder();
		for (int address = data.c(); address < data.end(); address++) {
			text.append((char) data.readByte(address));
		}
		String[] nameAndSize = text.toString().trim().split(" ");
		return new Font(nameAndSize[0], Font.PLAIN, Integer.parseInt(nameAndSize[1]));
	}

	private static FontMetrics metrics(Font font) {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		return g.getFontMetrics(font);
	}

	/** Reads the font and writes its height and baseline in its descriptor; @return 0, or -5 */
	public int fillFontData(s data, com.fenreren.bosStackB.bosStackD.e descriptor) {
		try {
			FontMetrics metrics = metrics(font(data));
			m.b().c(descriptor.address + 4, metrics.getHeight());
			m.b().c(descriptor.address + 8, metrics.getAscent());
			return 0;
		} catch (RuntimeException e) {
			return -5;
		}
	}

	public int getFontDescriptor(s font, s descriptor) {
		return font == null ? -6 : fillFontData(font, new com.fenreren.bosStackB.bosStackD.e(descriptor.c()));
	}

	/** Writes the identifier of the font, its size; @return the number of identifiers */
	public int getFontIdentifiers(s font, s identifiers) {
		identifiers.c(identifiers.c(), font(font).getSize());
		return 1;
	}

	private static String text(s chars, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(chars.readChar(chars.c() + 2 * i));
		}
		return text.toString();
	}

	public int stringWidth(s font, s chars, int length, Object unused) {
		return metrics(font(font)).stringWidth(text(chars, length));
	}

	public void drawString(n context, s font, int x, int y, s chars, int length, int color, Object unused) {
		drawDeformedString(context, font, x, y, chars, length, color, 1, 1, unused);
	}

	public void drawDeformedString(n context, s font, int x, int y, s chars, int length, int color, float xFactor,
			float yFactor, Object unused) {
		Graphics2D g = context.graphics(argbColorToAvailableColor(color));
		Font f = font(font);
		g.translate(x, y);
		g.scale(xFactor, yFactor);
		g.setFont(f);
		g.drawString(text(chars, length), 0, metrics(f).getAscent());
	}

	public void drawCharWithRotation(s font, char character, int x, int y, n context, int centerX, int centerY,
			float angle, int color, boolean nearestNeighbor, boolean unused) {
		Graphics2D g = context.graphics(argbColorToAvailableColor(color));
		Font f = font(font);
		g.rotate(Math.toRadians(angle), centerX, centerY);
		g.setFont(f);
		g.drawString(String.valueOf(character), x, y + metrics(f).getAscent());
	}
}
