/*
 * Drives the display natives on one 16-byte graphics-context buffer, then checks the results. It
 * fills and outlines polygons, with and without a clip, and reads pixels back. It loads images
 * from encoded bytes and from resource paths, opens off-screen images (one whose buffer comes from
 * a custom-format provider) and draws text with a loaded font. It then flushes, polls the event
 * queued for the end of the flush and reads the display's properties. Finally it reads the front
 * panel's screen, optionally keeps the window open, and exits.
 */
package examples;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import com.fenreren.microbsp.microui.natives.NSystemDisplay;
import com.fenreren.microbsp.microui.natives.NSystemStates;

import ej.fp.Device;
import ej.fp.widget.DisplayWidget;
import ej.microui.display.DisplayUtilitiesNatives;
import ej.microui.display.LLUIDisplay;
import ej.microui.display.LLUIPainter.MicroUIGraphicsContext;
import ej.microui.display.LLUIPainter.MicroUIImageFormat;
import ej.microui.event.EventQueue;

/**
 * The device's graphics library's part: starts the front panel with its display widget through the
 * display natives, draws, loads images (a raw one twice from one path), draws into an off-screen
 * image of a custom format, uses a font, flushes to the window and reads the display's properties,
 * in the byte order of the property arch.endianness (little by default). With a display, the
 * window stays open for the seconds given as argument.
 */
public class DisplayExample {

	public static void main(String[] args) throws Exception {
		// The property is set only when absent, so a value given at launch is kept.
		if (System.getProperty("arch.endianness") == null) {
			System.setProperty("arch.endianness", "little");
		}
		System.out.println("byte order: " + System.getProperty("arch.endianness"));
		// This buffer is the display's graphics context: it is filled here and passed to every
		// drawing and flushing call below.
		byte[] display = new byte[16];
		System.out.println("next graphics context: " + NSystemDisplay.initAndGetNextGraphicsContextId(display, 16, new char[0]));
		// Polygons are flat x, y pairs, so 8 ints give four corners (here the rectangle from 0,0
		// to 240,160) and the next call's 6 ints give a triangle.
		NSystemDisplay.fillPolygon(display, new int[] { 0, 0, 240, 0, 240, 160, 0, 160 }, 0xff203060, new byte[0]);
		NSystemDisplay.fillPolygon(display, new int[] { 20, 20, 100, 20, 60, 90 }, 0xffffcc00, new byte[0]);
		// With the clip set to x 120..160, y 20..60, only that square of the rectangle 110..200 by
		// 10..100 is filled. The clip is reset before the outline, so the outline, drawn just
		// outside the square, is not cut off.
		NSystemDisplay.setClip(display, 120, 20, 40, 40);
		NSystemDisplay.fillPolygon(display, new int[] { 110, 10, 200, 10, 200, 100, 110, 100 }, 0xff00c060, new byte[0]);
		NSystemDisplay.resetClip(display);
		NSystemDisplay.drawPolygon(display, new int[] { 118, 18, 161, 18, 161, 61, 118, 61 }, 0xffffffff);
		// Point (60, 50) lies inside the triangle: at y = 50 its edges run from about x = 37 to x
		// = 83, so the triangle's colour is read back.
		System.out.println("pixel (60, 50): " + Integer.toHexString(NSystemDisplay.readPixel(display, 60, 50))
				+ ", display colour of 0x123456: " + Integer.toHexString(NSystemDisplay.getDisplayColor(0xff123456)));

		byte[] icon = new byte[16];
		// A new TYPE_INT_ARGB image starts fully transparent, so after the circle is filled its
		// corners stay transparent, and the PNG encoded in memory exercises isTransparent.
		BufferedImage png = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		png.createGraphics().fillOval(0, 0, 16, 16);
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		ImageIO.write(png, "png", encoded);
		byte[] bytes = encoded.toByteArray();
		System.out.println("image from bytes: " + NSystemDisplay.loadImageFromBytes(bytes, 0, bytes.length, 0, icon)
				+ ", transparent: " + NSystemDisplay.isTransparent(icon));
		// The four x, y pairs are the corners the 16 by 16 image is stretched onto.
		NSystemDisplay.drawDeformedImage(display, icon, new int[] { 180, 100, 230, 110, 220, 150, 170, 140 }, new byte[0]);
		byte[] logo = new byte[16];
		// Paths are NUL-terminated byte strings, and the length passed counts the terminator: 18
		// characters plus one gives 19.
		byte[] path = "/examples/logo.png\0".getBytes();
		System.out.println("image from resource path: " + NSystemDisplay.loadImageFromPath(path, path.length, true, false, true, 0, logo));

		byte[] rawPath = "/examples/raw.argb\0".getBytes();
		byte[] raw = new byte[16];
		byte[] again = new byte[16];
		// The same raw path is loaded into two descriptors. Arrays.equals then tells whether the
		// second load gave the same 16 bytes, that is, whether it reused the first image.
		System.out.println("raw image from resource path: "
				+ NSystemDisplay.loadImageFromPath(rawPath, rawPath.length, false, false, false, NSystemDisplay.IMAGE_INTERNAL, raw)
				+ ", pixel (1, 1): " + Integer.toHexString(NSystemDisplay.readPixel(raw, 1, 1)) + ", loaded again: "
				+ NSystemDisplay.loadImageFromPath(rawPath, rawPath.length, false, false, false, NSystemDisplay.IMAGE_INTERNAL, again)
				+ ", the first image reused: " + Arrays.equals(raw, again));

		byte[] offScreen = new byte[16];
		int id = NSystemDisplay.openOffScreen(32, 32, offScreen);
		System.out.println("off-screen image " + id + ", transparent: " + NSystemDisplay.isTransparent(offScreen));
		NSystemDisplay.closeOffScreen(offScreen);
		// a negative width carries the image format in its bits 16 to 23
		byte[] custom = new byte[16];
		// The top byte makes the int negative, and the low bits still hold 24; with an ordinal of
		// 5 the value would be 0xff050018.
		id = NSystemDisplay.openOffScreen(0xff000000 | MicroUIImageFormat.MICROUI_IMAGE_FORMAT_CUSTOM_0.ordinal() << 16 | 24, 24, custom);
		// Mapping the descriptor gives the graphics context whose raw image is the buffer made by
		// the provider; the cast holds only when that buffer is a BufferedImage.
		MicroUIGraphicsContext context = LLUIDisplay.Instance.mapMicroUIGraphicsContext(custom);
		BufferedImage buffer = (BufferedImage) context.getImage().getRAWImage();
		// The filled square covers 4..20 on both axes, so pixel (10, 10) is drawn and (1, 1) is
		// not.
		buffer.createGraphics().fillRect(4, 4, 16, 16);
		System.out.println("custom-format off-screen image " + id + ": " + context.getFormat() + " in the provider's "
				+ (buffer.getType() == BufferedImage.TYPE_BYTE_GRAY ? "grey-level" : "other") + " buffer, drawn: pixel (10, 10) "
				+ Integer.toHexString(buffer.getRGB(10, 10)) + ", (1, 1) " + Integer.toHexString(buffer.getRGB(1, 1)));
		NSystemDisplay.closeOffScreen(custom);

		byte[] fontName = "/examples/font.txt\0".getBytes();
		byte[] font = new byte[16];
		System.out.println("font added: " + NSystemDisplay.addInternalFont(fontName, fontName.length, font));
		char[] text = "Hello, display".toCharArray();
		// Text is drawn at (20, 120) over the polygons, in the font loaded into the font
		// descriptor above.
		NSystemDisplay.drawChars(display, font, 20, 120, text, 0, text.length, 0xffffffff, null);
		System.out.println("width of the text: " + NSystemDisplay.charsWidth(font, text, 0, text.length, null));
		int[] identifiers = new int[2];
		byte[] descriptor = new byte[16];
		// The identifiers array receives the font's identifiers; only the first is printed next to
		// the returned count.
		System.out.println("font identifiers: " + NSystemDisplay.getFontIdentifiers(font, identifiers) + " " + identifiers[0]
				+ ", descriptor: " + NSystemDisplay.getFontDescriptor(0, descriptor, false));

		// The event is registered before the flush, so it is already queued when poll is called
		// after the flush.
		NSystemDisplay.addEndOfFlushEvent(0x2a);
		NSystemDisplay.flushScreen(display, true);
		int[] bounds = new int[4];
		// The bounds are filled as x, y, width and height, so indexes 2 and 3 give the flushed
		// size.
		DisplayUtilitiesNatives.getNextFlushBounds(display, bounds);
		System.out.println("flushed " + bounds[2] + "x" + bounds[3] + ", event after the flush: " + EventQueue.get().poll());
		// Backlight and contrast are set here so the properties printed below read them back.
		NSystemDisplay.setBacklight(40);
		NSystemDisplay.setContrast(70);
		System.out.println("bits per pixel: " + NSystemDisplay.getNbBitsPerPixel() + ", colours: " + NSystemDisplay.getNumberOfColors()
				+ ", colour: " + NSystemDisplay.isColor() + ", double buffered: " + NSystemDisplay.isDoubleBuffered()
				+ ", backlight: " + NSystemDisplay.getBacklight() + ", contrast: " + NSystemDisplay.getContrast()
				+ ", state 1: " + NSystemStates.getInitialStateValue(1, 7));
		DisplayWidget widget = Device.getDevice().getWidget(DisplayWidget.class);
		System.out.println("screen pixel (60, 50): " + Integer.toHexString(widget.getScreen().getRGB(60, 50)));
		// The pause happens only with a display and an argument, whose seconds are turned into
		// milliseconds: 5 gives 5000 ms.
		if (!GraphicsEnvironment.isHeadless() && args.length > 0) {
			Thread.sleep(1000L * Integer.parseInt(args[0]));
		}
		// System.exit ends the JVM even while the front panel's window threads are still running.
		System.exit(0);
	}
}
