/*
 * Drives the display natives headless against the front panel's display widget. bringUp creates
 * the one display context, and every test shares it: the tests draw into it, read pixels back,
 * load images and fonts from bytes and paths, and use off-screen and custom-format images.
 * Contexts, images and fonts are passed as 16-byte arrays that the natives fill; most calls return
 * 0 on success and a negative code on failure.
 */
package com.fenreren.microbsp.microui.natives;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ej.fp.Device;
import ej.fp.widget.DisplayWidget;
import ej.microui.display.DisplayUtilitiesNatives;
import ej.microui.display.LLUIDisplay;
import ej.microui.display.LLUIPainter.MicroUIGraphicsContext;
import ej.microui.display.LLUIPainter.MicroUIImage;
import ej.microui.display.LLUIPainter.MicroUIImageFormat;
import ej.microui.event.EventQueue;

/** The display natives in the front panel's display widget, headless. */
class NSystemDisplayTest {

	/**
	 * The display's context, filled by the first init and reused by every test.
	 */
	static final byte[] DISPLAY = new byte[16];
	static BufferedImage screen;

	@BeforeAll
	static void bringUp() {
		// Set before init; the fonts test reads an id from a handle in little-endian order.
		System.setProperty("arch.endianness", "little");
		// The first init returns 1; a second init with a new array returns -9, so the display has
		// only one context.
		assertEquals(1, NSystemDisplay.initAndGetNextGraphicsContextId(DISPLAY, 16, new char[0]));
		assertEquals(-9, NSystemDisplay.initAndGetNextGraphicsContextId(new byte[16], 16, new char[0]));
		screen = Device.getDevice().getWidget(DisplayWidget.class).getScreen();
	}

	/**
	 * Fills the polygon given as x,y pairs with argb, passing an empty array as the last argument.
	 */
	private static void fill(byte[] context, int argb, int... points) {
		NSystemDisplay.fillPolygon(context, points, argb, new byte[0]);
	}

	@Test
	void flushShowsTheBackBufferAndSendsTheEndOfFlushEvent() {
		fill(DISPLAY, 0xff0000ff, 0, 0, 10, 0, 10, 10, 0, 10);
		// Drawing goes to a back buffer, so the screen pixel keeps alpha 0 until flushScreen
		// copies it.
		assertEquals(0, screen.getRGB(5, 5) >>> 24, "not shown before the flush");
		assertEquals(0, NSystemDisplay.addEndOfFlushEvent(77));
		NSystemDisplay.flushScreen(DISPLAY, true);
		assertEquals(0xff0000ff, screen.getRGB(5, 5));
		// The value registered with addEndOfFlushEvent is posted once the flush is done.
		assertEquals(77, EventQueue.get().poll());
		int[] bounds = new int[4];
		// Bounds come back as x, y, width, height and cover the full screen width; an array
		// shorter than 4 gives false.
		assertTrue(DisplayUtilitiesNatives.getNextFlushBounds(DISPLAY, bounds));
		assertEquals(screen.getWidth(), bounds[2]);
		assertFalse(DisplayUtilitiesNatives.getNextFlushBounds(DISPLAY, new int[3]));
		LLUIDisplay.Instance.requestFlush(true);
		assertEquals((12 | 8) << 24, EventQueue.get().poll());
	}

	@Test
	void drawingClipColoursAndDeformedImage() {
		fill(DISPLAY, 0xff000000, 0, 0, 240, 0, 240, 160, 0, 160);
		NSystemDisplay.setClip(DISPLAY, 50, 50, 10, 10);
		// The clip (50, 50, 10, 10) covers 50 to 59, so the red square from 40 to 70 only colours
		// that area: 55,55 is red and 45,45 keeps the black background.
		fill(DISPLAY, 0xffff0000, 40, 40, 70, 40, 70, 70, 40, 70);
		NSystemDisplay.resetClip(DISPLAY);
		assertEquals(0xffff0000, NSystemDisplay.readPixel(DISPLAY, 55, 55));
		assertEquals(0xff000000, NSystemDisplay.readPixel(DISPLAY, 45, 45), "outside the clip");
		// drawPolygon only strokes the outline: 110,100 lies on the top edge, and 115,110 inside
		// the triangle stays black.
		NSystemDisplay.drawPolygon(DISPLAY, new int[] { 100, 100, 120, 100, 120, 120 }, 0xff00ff00);
		assertEquals(0xff00ff00, NSystemDisplay.readPixel(DISPLAY, 110, 100));
		assertEquals(0xff000000, NSystemDisplay.readPixel(DISPLAY, 115, 110), "drawn, not filled");
		// The display colour is always opaque: 0x80123456 becomes 0xff123456.
		assertEquals(0xff123456, NSystemDisplay.getDisplayColor(0x80123456));
		assertEquals(32, NSystemDisplay.getNbBitsPerPixel());
		// At 32 bits per pixel the colour count is 1 << 24, that is 16777216, because alpha adds
		// no colours.
		assertEquals(1 << 24, NSystemDisplay.getNumberOfColors());

		byte[] offScreen = new byte[16];
		// Makes a 2x2 off-screen whose left part is blue and stretches it onto a 20x20 quad: x 2
		// falls in the blue part, and x 18 in the unpainted part, which reads as white.
		NSystemDisplay.openOffScreen(2, 2, offScreen);
		fill(offScreen, 0xff0000ff, 0, 0, 1, 0, 1, 2, 0, 2);
		NSystemDisplay.drawDeformedImage(DISPLAY, offScreen, new int[] { 0, 100, 20, 100, 20, 120, 0, 120 }, new byte[0]);
		assertEquals(0xff0000ff, NSystemDisplay.readPixel(DISPLAY, 2, 110));
		assertEquals(0xffffffff, NSystemDisplay.readPixel(DISPLAY, 18, 110));
		int[] argb = new int[4];
		NSystemDisplay.getARGB(DISPLAY, argb, 54, 55, 2, 2, 2, 2);
		// argb[3], the last of the four values copied, falls inside the red clipped square.
		assertEquals(0xffff0000, argb[3]);
		NSystemDisplay.closeOffScreen(offScreen);
	}

	@Test
	void imagesFromBytesAndPathsAndOffScreens() throws IOException {
		// A 4x4 PNG with one opaque green pixel and every other pixel transparent, so the loaded
		// image counts as transparent.
		BufferedImage png = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		png.setRGB(1, 1, 0xff00ff00);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		byte[] image = new byte[16];
		assertEquals(0, NSystemDisplay.loadImageFromBytes(bytes.toByteArray(), 0, bytes.size(), 0, image));
		assertEquals(0xff00ff00, NSystemDisplay.readPixel(image, 1, 1));
		assertTrue(NSystemDisplay.isTransparent(image));
		// Eight zero bytes are not a readable image and give -5.
		assertEquals(-5, NSystemDisplay.loadImageFromBytes(new byte[8], 0, 8, 0, new byte[16]));

		// Path arrays end with a NUL, and the length passed includes it.
		byte[] path = "/examples/logo.png\0".getBytes();
		byte[] logo = new byte[16];
		assertEquals(0, NSystemDisplay.loadImageFromPath(path, path.length, true, false, true, 0, logo));
		assertEquals(0xffff0000, NSystemDisplay.readPixel(logo, 0, 0));
		byte[] missing = "/no/such.png\0".getBytes();
		// A missing path gives -4, which differs from the -5 for unreadable bytes.
		assertEquals(-4, NSystemDisplay.loadImageFromPath(missing, missing.length, true, false, true, 0, new byte[16]));

		byte[] offScreen = new byte[16];
		int id = NSystemDisplay.openOffScreen(8, 8, offScreen);
		assertTrue(id > 0);
		// A fresh off-screen is opaque; once closed, its handle still reports not transparent and
		// reads pixel 0.
		assertFalse(NSystemDisplay.isTransparent(offScreen));
		NSystemDisplay.closeOffScreen(offScreen);
		assertFalse(NSystemDisplay.isTransparent(offScreen), "a closed image");
		assertEquals(0, NSystemDisplay.readPixel(offScreen, 0, 0));
	}

	@Test
	void fonts() {
		byte[] name = "/examples/font.txt\0".getBytes();
		byte[] font = new byte[16];
		// Adds the same font twice; the second handle, font, holds id 1, which is read back below.
		assertEquals(0, NSystemDisplay.addInternalFont(name, name.length, new byte[16]));
		assertEquals(0, NSystemDisplay.addInternalFont(name, name.length, font));
		char[] text = "abc".toCharArray();
		// The width grows with the number of characters measured.
		assertTrue(NSystemDisplay.charsWidth(font, text, 0, 3, null) > NSystemDisplay.charsWidth(font, text, 0, 1, null));
		assertEquals(1, NSystemDisplay.getFontIdentifiers(font, new int[1]));
		// The handle's first four bytes are the font id, in the byte order set in bringUp.
		int fontId = ByteBuffer.wrap(font).order(ByteOrder.LITTLE_ENDIAN).getInt(); // arch.endianness
		assertEquals(1, fontId, "the second font's id");
		byte[] descriptor = new byte[12];
		assertEquals(0, NSystemDisplay.getFontDescriptor(fontId, descriptor, false));
		byte[] missing = "/no/font\0".getBytes();
		assertEquals(-4, NSystemDisplay.addInternalFont(missing, missing.length, new byte[16]));
		byte[] noFont = { -1, -1, -1, -1 };
		// A handle of all -1 bytes and a closed font both give -6.
		assertEquals(-6, NSystemDisplay.charsWidth(noFont, text, 0, 3, null));
		NSystemDisplay.closeFont(fontId, false);
		assertEquals(-6, NSystemDisplay.charsWidth(font, text, 0, 3, null));
	}

	@Test
	void rawImagesCustomFormatsAndColourRules() {
		byte[] path = "/examples/raw.argb\0".getBytes();
		byte[] raw = new byte[16];
		byte[] again = new byte[16];
		// Raw .argb files load as IMAGE_INTERNAL; a second load of the same path fills an
		// identical handle, so the first image is reused.
		assertEquals(0, NSystemDisplay.loadImageFromPath(path, path.length, false, false, false, NSystemDisplay.IMAGE_INTERNAL, raw));
		assertEquals(0xff404080, NSystemDisplay.readPixel(raw, 1, 1));
		assertEquals(0, NSystemDisplay.loadImageFromPath(path, path.length, false, false, false, NSystemDisplay.IMAGE_INTERNAL, again));
		assertArrayEquals(raw, again, "the second load reuses the first image");
		MicroUIImage image = LLUIDisplay.Instance.mapMicroUIImage(again);
		assertEquals(MicroUIImageFormat.MICROUI_IMAGE_FORMAT_INTERNAL, image.getFormat());
		assertTrue(LLUIDisplay.Instance.isCustomFormat(image.getFormat()));

		byte[] custom = new byte[16];
		// The width argument packs 0xff000000, the CUSTOM_0 ordinal shifted left by 16, and the
		// width 8; the height is 8.
		NSystemDisplay.openOffScreen(0xff000000 | MicroUIImageFormat.MICROUI_IMAGE_FORMAT_CUSTOM_0.ordinal() << 16 | 8, 8, custom);
		MicroUIGraphicsContext context = LLUIDisplay.Instance.mapMicroUIGraphicsContext(custom);
		assertEquals(BufferedImage.TYPE_BYTE_GRAY, ((BufferedImage) context.getImage().getRAWImage()).getType(),
				"the buffer of the examples' provider");
		fill(custom, 0xff0000ff, 0, 0, 8, 0, 8, 8, 0, 8);
		// For a custom format the engine leaves the provider's gray buffer unchanged, so the fill
		// has no effect on it.
		assertEquals(0, ((BufferedImage) context.getImage().getRAWImage()).getRGB(1, 1) & 0xffffff, "the engine does not draw there");
		NSystemDisplay.closeOffScreen(custom);

		String pixelFormat = "com.fenreren.microbsp.microui.io.display.pixel";
		// The pixel format property is read on every call: 13 gives a monochrome display with 16
		// colours, and 5 gives a colour one with 256 * 128; clearing it restores the default for
		// later tests.
		System.setProperty(pixelFormat, "13");
		assertFalse(NSystemDisplay.isColor());
		assertEquals(16, NSystemDisplay.getNumberOfColors());
		System.setProperty(pixelFormat, "5");
		assertTrue(NSystemDisplay.isColor());
		assertEquals(256 * 128, NSystemDisplay.getNumberOfColors());
		System.clearProperty(pixelFormat);
	}
}
