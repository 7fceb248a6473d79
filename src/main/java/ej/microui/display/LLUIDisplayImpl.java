package ej.microui.display;

import ej.fp.FrontPanel;
import ej.fp.Image;

import java.io.ByteArrayInputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Interface that must be implemented in the platform to describe the display
 * characteristics. It allows to change for instance: the size of the display,
 * the backlight, the contrast.
 */
public interface LLUIDisplayImpl {

	/**
	 * Minimum value for backlight.
	 * 
	 * @see LLUIDisplayImpl#setBacklight(int)
	 */
	public static final int BACKLIGHT_MIN = 0;

	/**
	 * Maximum value for backlight.
	 * 
	 * @see LLUIDisplayImpl#setBacklight(int)
	 */
	public static final int BACKLIGHT_MAX = 100;

	/**
	 * Minimum value for contrast.
	 * 
	 * @see LLUIDisplayImpl#setContrast(int)
	 */
	public static final int CONTRAST_MIN = 0;

	/**
	 * Maximum value for contrast.
	 * 
	 * @see LLUIDisplayImpl#setContrast(int)
	 */
	public static final int CONTRAST_MAX = 100;

	/**
	 * Initializes the display and gets the image to draw in it.
	 * 
	 * @return the display image
	 */
	Image initialize();

	/**
	 * Flushes the given region to the platform.
	 * 
	 * @param gc
	 *            the MicroUI graphics context to flush.
	 * @param img
	 *            the Image to flush.
	 * @param x
	 *            the x location.
	 * @param y
	 *            the y location.
	 * @param width
	 *            the region width.
	 * @param height
	 *            the region height.
	 */
	void flush(LLUIPainter.MicroUIGraphicsContext gc, Image img, int x, int y, int width, int height);

	/**
	 * Waits for the end of the flush command.
	 * 
	 * @param gc
	 *            the MicroUI graphics context being flushed.
	 */
	default void waitFlush(LLUIPainter.MicroUIGraphicsContext gc) {
		// nothing to do by default
	}

	/**
	 * Sets the contrast of the display. Valid values are between
	 * {@link #CONTRAST_MIN} and {@link #CONTRAST_MAX} (included). By default
	 * this method does nothing.
	 * 
	 * @param contrast
	 *            the new contrast.
	 */
	default void setContrast(int contrast) {
		// do nothing by default
	}

	/**
	 * Returns the current value of the contrast. Valid values are between
	 * {@link #CONTRAST_MIN} and {@link #CONTRAST_MAX} (included).
	 * 
	 * @return the current contrast.
	 */
	default int getContrast() {
		// do nothing by default
		return 0;
	}

	/**
	 * Returns the presence of a backlight.
	 * 
	 * @return <code>true</code> if the platform support backlight,
	 *         <code>false</code> otherwise.
	 * @default by default <tt>false</tt>
	 */
	default boolean hasBacklight() {
		return false;
	}

	/**
	 * Sets the backlight value between {@link #BACKLIGHT_MIN} and
	 * {@link #BACKLIGHT_MAX} (included).
	 * 
	 * @param backlight
	 *            the new backlight value.
	 * @default by default does nothing
	 */
	default void setBacklight(int backlight) {
		// do nothing by default
	}

	/**
	 * Returns the current value of the backlight.
	 * 
	 * @return the current backlight value.
	 * @default by default returns 0
	 */
	default int getBacklight() {
		// do nothing by default
		return 0;
	}

	/**
	 * Return if the target implementation handles colors. It could be false for
	 * monochrome displays.
	 * 
	 * @return true if the display pixel depth is greater than 4
	 */
	default boolean isColor() {
		// Depths of 4 bits or less count as not color. Depths of 8, 16 or 32 count as color.
		if (LLUIDisplay.Instance.getDisplayPixelDepth() > 4) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return the number of colors available in the target implementation, IE
	 * 2^(getDisplayPixelDepth()). It could be 2 for monochrome displays.
	 * 
	 * @return the number of colors
	 */
	default int getNumberOfColors() {
		// For example, depth 1 gives 1 << 1 = 2 colors and depth 16 gives 1 << 16 = 65536 colors;
		// the alpha bits of depth 32 are no colors, which gives 1 << 24.
		return 1 << Math.min(24, LLUIDisplay.Instance.getDisplayPixelDepth());
	}

	/**
	 * By default the display is treated as double buffered.
	 */
	default boolean isDoubleBuffered() {
		return true;
	}

	/**
	 * By default this is the identity, matching convertDisplayColorToARGBColor. When overriding
	 * either method, keep both consistent so a color survives the round trip.
	 */
	default int convertARGBColorToDisplayColor(int argbColor) {
		return argbColor;
	}

	default int convertDisplayColorToARGBColor(int displayColor) {
		return displayColor;
	}

	/**
	 * Prepare the blending of two colors only on indexed colors.
	 * 
	 * @param fg
	 *            foreground index color to modify
	 * @param bg
	 *            background index color to modify
	 * @return true if the colors have been prepared, false otherwise (by
	 *         default)
	 */
	default boolean prepareBlendingOfIndexedColors(AtomicInteger fg, AtomicInteger bg) {
		// The default leaves fg and bg untouched and returns false, so callers must check the
		// result before using the values.
		return false;
	}

	/**
	 * Decodes the given image data. By default, the front panel decodes it from
	 * a ByteArrayInputStream.
	 * 
	 * @param data
	 *            the image data to convert
	 * @return an image
	 */
	default Image decode(byte[] data) {
		// Each call wraps the whole array in a new stream and reads it as one encoded image.
		return FrontPanel.getFrontPanel().newImage(new ByteArrayInputStream(data));
	}
}
