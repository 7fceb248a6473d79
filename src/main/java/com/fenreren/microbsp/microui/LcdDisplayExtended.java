/*
 * Connects the device's LLUIDisplayImpl widget to the display base class. The constructor takes
 * the widget's back buffer, whose size then serves as the LCD width and height. The pixel format,
 * bits per pixel and image alignment are read from Properties. platformInitialize must succeed
 * before color conversion is used, because only then are the converter and the
 * BufferedImageProvider services set up. Flushing, backlight, contrast and double buffering are
 * passed to the widget, and custom buffered images come from the first provider that returns a
 * buffer.
 */
package com.fenreren.microbsp.microui;

import com.fenreren.bosStackB.bosStackE.j;
import com.fenreren.bosStackB.bosStackE.s;
import com.fenreren.bosStackB.n;
import com.fenreren.bosStackB.o;
import com.fenreren.bosStackC.a;
import com.fenreren.microbsp.microui.natives.NSystemDisplay;

import ej.fp.Device;
import ej.fp.Image;
import ej.microui.display.BufferedImageProvider;
import ej.microui.display.LLUIDisplayImpl;
import ej.microui.display.LLUIPainter.MicroUIImageFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class for the display
 */
public class LcdDisplayExtended extends a {

	/**
	 * The back buffer
	 */
	public final Image backBuffer;
	public final LLUIDisplayImpl displayWidget;

	/**
	 * Color converter created in platformInitialize.
	 */
	private j display;
	private final ArrayList bufferedImageProviders;

	public LcdDisplayExtended(boolean bigEndian) {
		super(bigEndian,
				Properties.get("com.fenreren.microbsp.microui.io.display.memoryLayout", true),
				Properties.get("com.fenreren.microbsp.microui.io.display.byteLayout", true));
		this.bufferedImageProviders = new ArrayList();
		this.displayWidget = (LLUIDisplayImpl) Device.getDevice().getWidget(LLUIDisplayImpl.class);
		// The back buffer is fixed here, so platformGetLCDWidth and platformGetLCDHeight return
		// the same values for the life of this object.
		this.backBuffer = displayWidget.initialize();
	}

	@Override
	public boolean platformInitialize(o appConfig) {
		// If base initialization fails, the method returns before the converter is built. display
		// then stays null, and the color methods further down would throw NullPointerException.
		if (!super.platformInitialize(appConfig)) {
			return false;
		}
		display = s.a(this, o.b(appConfig),
				o.e(appConfig), -1);
		// Providers are loaded only after a successful initialization. Until then the list is
		// empty and createCustomBufferedImage returns null.
		loadBufferedImageProviders();
		return true;
	}

	/**
	 * @see com.fenreren.bosStackC.a#platformGetLCDFormat()
	 */
	@Override
	public byte platformGetLCDFormat() {
		// The default is 0. For that value, isColor and platformGetNbColors ask the widget instead
		// of using fixed answers.
		return (byte) Properties.get("com.fenreren.microbsp.microui.io.display.pixel", 0);
	}


	/**
	 * @see com.fenreren.bosStackC.a#getImageDataAlignment()
	 */
	@Override
	protected int getImageDataAlignment() {
		int currentValue = Properties.get("com.fenreren.microbsp.microui.image.alignment", 1);
		// non-positive values fall back to an alignment of 1
		return currentValue > 0 ? currentValue : 1;
	}

	@Override
	public void platformFlushScreen(n g, int min, int max) {
		// Rows min to max are inclusive and cover the full width from x = 0. For example, min 10
		// and max 19 flush 10 rows starting at y = 10.
		displayWidget.flush(NSystemDisplay.getSMicroUIGraphicsContextWrapper(), this.backBuffer, 0, min, this.platformGetLCDWidth(), max-min+1);
	}

	public void waitFlush() {
		displayWidget.waitFlush(NSystemDisplay.getSMicroUIGraphicsContextWrapper());
	}

	
	/**
	 * @see com.fenreren.bosStackC.a#platformGetLCDHeight()
	 */
	@Override
	public int platformGetLCDHeight() {
		return backBuffer.getHeight();
	}

	/**
	 * @see com.fenreren.bosStackC.a#platformGetLCDWidth()
	 */
	@Override
	public int platformGetLCDWidth() {
		return backBuffer.getWidth();

	}


	/**
	 * Returns the backbuffer
	 *
	 * @return the backbuffer for painting
	 */
	public Image getDrawingBuffer() {
		return backBuffer;
	}

	@Override
	public int getNbBitsPerPixel() {
		return Properties.get("com.fenreren.microbsp.microui.io.display.bpp", 32);
	}

	@Override
	public int availableColorToARGBColor(int rgbColorFromGraphicsContext) {
		return display.a(rgbColorFromGraphicsContext);
	}

	public int convertARGBColorToDisplayColor(int rgbColorFromUser) {
		return display.b(rgbColorFromUser);
	}

	@Override
	public boolean prepareBlendingOfIndexedColors(AtomicInteger foregroundColor, AtomicInteger backgroundColor) {
		return display.a(foregroundColor, backgroundColor);
	}

	@Override
	public boolean hasBacklight() {
		return displayWidget.hasBacklight();
	}

	@Override
	public int getBacklight() {
		return displayWidget.getBacklight();
	}

	@Override
	public void setBacklight(int percent) {
		displayWidget.setBacklight(percent);
	}

	@Override
	public int getContrast() {
		return displayWidget.getContrast();
	}

	@Override
	public void setContrast(int percent) {
		displayWidget.setContrast(percent);
	}

	@Override
	public boolean isDoubleBuffered() {
		return displayWidget.isDoubleBuffered();
	}

	@Override
	public boolean isColor() {
		// This accepts the same set of format values as platformGetNbColors; any other value
		// throws.
		switch (platformGetLCDFormat()) {
		case 13:
		case 14:
		case 15:
			return false;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return true;
		case 0:
			return displayWidget.isColor();
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public int platformGetNbColors() {
		switch (platformGetLCDFormat()) {
		case 2:
		case 3:
			// Format 2 or 3 gives 16777216 colors, format 5 gives 32768 and format 6 gives 4096.
			return 256 * 256 * 256;
		case 4:
			return 256 * 256;
		case 5:
			return 256 * 128;
		case 6:
			return 16 * 256;
		case 13:
			return 16;
		case 14:
			return 4;
		case 15:
			return 2;
		case 0:
			return displayWidget.getNumberOfColors();
		default:
			throw new IllegalArgumentException();
		}
	}

	private void loadBufferedImageProviders() {
		try {
			// Providers are found through the class loader of this class.
			Iterator iterator = ServiceLoader
					.load(BufferedImageProvider.class, LcdDisplayExtended.class.getClassLoader()).iterator();
			while (iterator.hasNext()) {
				// If iteration throws, the error is swallowed, and providers already added stay in
				// the list.
				bufferedImageProviders.add((BufferedImageProvider) iterator.next());
			}
		} catch (Throwable e) {
		}
	}

	@Override
	protected Image createCustomBufferedImage(int width, int height, byte lcdFormat) {
		// Providers are tried in discovery order. A provider that returns null or throws is
		// skipped, and the first buffer returned is wrapped in a CustomBufferedImage, whose
		// drawing calls have no effect.
		final MicroUIImageFormat format = s.a(lcdFormat);
		for (final Object candidate : bufferedImageProviders) {
			final BufferedImageProvider bufferedImageProvider = (BufferedImageProvider) candidate;
			try {
				final Object buffer = bufferedImageProvider.newBufferedImage(width, height, format);
				if (buffer == null) {
					continue;
				}
				return new CustomBufferedImage(width, height, format, buffer);
			} catch (Throwable t) {
				continue;
			}
		}
		return null;
	}
}
