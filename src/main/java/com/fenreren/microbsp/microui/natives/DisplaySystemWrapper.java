package com.fenreren.microbsp.microui.natives;

import com.fenreren.bosStackB.bosStackE.s;
import com.fenreren.bosStackB.e;
import com.fenreren.bosStackB.h;
import com.fenreren.bosStackB.n;
import com.fenreren.bosStackB.o;

import ej.drawing.DWDrawing;
import ej.microui.display.LLUIDisplay;
import ej.microui.display.LLUIPainter;
import ej.microui.display.LLUIPainter.MicroUIGraphicsContext;
import ej.microui.display.LLUIPainter.MicroUIImage;
import ej.microui.display.LLUIPainter.MicroUIImageFormat;
import ej.microui.display.UIDrawing;
import ej.microui.event.EventQueue;

import java.awt.image.BufferedImage;

/**
 * See {@link LLUIDisplay} for more details.
 * <p>
 * Provides the following functionalities:
 * <ul>
 * <li>UIDrawing and DWDrawer for software rendering
 * <li>requestFlush and requestRender called by the software implementation
 * <li>convertARGBColorToColorToDraw
 * <li>convertRegion
 * <li>blend
 * </ul>
 *
 */
public class DisplaySystemWrapper implements LLUIDisplay {

	// Event codes
	static final int EVENT_DISPLAY = 8;
	static final int EVENT_9 = 9;
	static final int FLUSH_UNFORCED = 11;
	static final int FLUSH_FORCED = 12;
	static final int EVENT_13 = 13;
	static final int RENDER = 14;

	// Encoding of display events in the event queue
	private static final int EVENT_SHIFT = 24;
	/**
	 * OR-ing this flag leaves every current event code unchanged, since 8, 9, 11, 12, 13 and 14
	 * already have this bit set. For example, FLUSH_FORCED becomes 12 << 24 = 0x0C000000. Only the
	 * low 8 bits of a type survive the shift.
	 */
	private static final int EVENT_FLAG = 8;


	@Override
	public UIDrawing getUIDrawerSoftware() {
		return NSystemDisplay.getSoftwareDrawer();
	}


	@Override
	public DWDrawing getDWDrawerSoftware() {
		return NSystemDisplay.getSoftwareDrawer();
	}

	@Override
	public LLUIPainter.MicroUIGraphicsContext mapMicroUIGraphicsContext(byte[] data) {
		// Each call maps the wrapper obtained from NSystemDisplay onto data before returning it.
		SMicroUIGraphicsContextWrapper wrapper = NSystemDisplay.getSMicroUIGraphicsContextWrapper();
		wrapper.map(data);
		return wrapper;
	}


	@Override
	public LLUIPainter.MicroUIImage mapMicroUIImage(byte[] data) {
		// Each call maps the wrapper obtained from NSystemDisplay onto data before returning it.
		SMicroUIImageWrapper wrapper = NSystemDisplay.getSMicroUIImageWrapper();
		wrapper.map(data);
		return wrapper;
	}


	@Override
	public MicroUIGraphicsContext newMicroUIGraphicsContext(byte[] data) {
		return NSystemDisplay.IceteaMemoryManager.a(data);
	}


	@Override
	public MicroUIImage newMicroUIImage(byte[] data) {
		return NSystemDisplay.IceteaMemoryManager.b(data);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Sends an event of type {@link DisplaySystemWrapper#FLUSH_UNFORCED} or
	 * {@link DisplaySystemWrapper#FLUSH_FORCED}.
	 */
	@Override
	public void requestFlush(boolean force) {
		final int eventType = (force ? DisplaySystemWrapper.FLUSH_FORCED : DisplaySystemWrapper.FLUSH_UNFORCED);
		addDisplayEvent(eventType);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Sends an event of type {@link DisplaySystemWrapper#RENDER}.
	 */
	@Override
	public void requestRender() {
		addDisplayEvent(DisplaySystemWrapper.RENDER);
	}

	/**
	 * Adds a display event to the event queue.
	 *
	 * @param eventType
	 *            the event type.
	 */
	public static void addDisplayEvent(int eventType) {
		// event type combined with the display flag, stored in the upper byte
		getEventQueue().enqueudEvent((eventType | EVENT_FLAG) << EVENT_SHIFT);
	}

	public static EventQueue getEventQueue() {
		return EventQueue.get();
	}

	@Override
	public int convertARGBColorToColorToDraw(int color) {
		return getDisplaySystem().argbColorToAvailableColor(color);
	}


	/**
	 * Converts an image.
	 *
	 * @param image  the image to convert.
	 * @param x	  x position.
	 * @param y      y position.
	 * @param width  width of the region to convert.
	 * @param height height of the region to convert.
	 */
	@Override
	public void convertRegion(MicroUIImage image, int x, int y, int width, int height) {
		// The raw image must be a java.awt BufferedImage, and any other type fails this cast with
		// a ClassCastException.
		BufferedImage bufferedImage = (BufferedImage) image.getImage().getRAWImage();
		// End bounds are computed before the start is clamped, so a negative start shortens the
		// region: x -5 with width 10 converts columns 0 to 4. A non-positive width or height
		// converts nothing.
		int endX = x + width;
		int endY = y + height;

		x = Math.max(x, 0);
		y = Math.max(y, 0);
		endX = Math.min(endX, image.getWidth());
		endY = Math.min(endY, image.getHeight());

		e displaySystem =
				DisplaySystemWrapper.getDisplaySystem();
		// Each pixel in the clamped region is overwritten in place with the display system's
		// available color for it.
		for (int i = x; i < endX; i++) {
			for (int j = y; j < endY; j++) {
				int argb = bufferedImage.getRGB(i, j);
				argb = displaySystem.argbColorToAvailableColor(argb);
				bufferedImage.setRGB(i, j, argb);
			}
		}
	}


	@Override
	public int blend(int color1, int color2, int alpha) {
		return h.a(color1, color2, alpha);
	}

	@Override
	public int getDisplayPixelDepth() {
		return getDisplaySystem().getNbBitsPerPixel();
	}

	@Override
	public boolean isCustomFormat(MicroUIImageFormat format) {
		return h.a(s.a(format));
	}

	public static o getImage(MicroUIImage image) {
		return ((SMicroUIImageWrapper) image).getSMicroUIImage();
	}

	public static n getGraphicsContext(MicroUIGraphicsContext gc) {
		return ((SMicroUIGraphicsContextWrapper) gc).getSMicroUIGraphicsContext();
	}

	public static e getDisplaySystem() {
		return NSystemDisplay.getDisplaySystem();
	}

	/**
	 * The software drawer of the MicroUI and Drawing libraries' drawings.
	 */
	public static class SoftwareDrawer implements UIDrawing, DWDrawing {
	}

}
