package ej.microui.display;

import ej.fp.Image;

/**
 * The painter of the MicroUI graphics library: its drawer and the types through which the engine
 * and the Java implementation exchange images and graphics contexts.
 */
public class LLUIPainter {

	private static UIDrawing drawer;

	private LLUIPainter() {
	}

	/**
	 * Sets the drawer of the MicroUI drawings.
	 */
	public static void setDrawer(UIDrawing drawer) {
		LLUIPainter.drawer = drawer;
	}

	/**
	 * Interface to serve as API between the MicroUI engine C code and the
	 * implementation of the MicroUIImage in Java.
	 * 
	 */
	public interface MicroUIImage {

		/**
		 * @return the width of the image
		 */
		int getWidth();

		/**
		 * @return the height of the image
		 */
		int getHeight();

		/**
		 * @return the image format
		 */
		MicroUIImageFormat getFormat();

		/**
		 * Gets the FrontPanel image.
		 * 
		 * @return the object instance of FP image that manages its own framebuffer.
		 */

		Image getImage();

		/**
		 * Gets a FrontPanel image for the given frame.
		 *
		 * @param gifFrame
		 *            index of the frame
		 * 
		 * @return the object instance of FP image that manages its own framebuffer.
		 */
		Image getImage(int gifFrame);

		/**
		 * Returns if the image is an LCD image or an image.
		 *
		 * @return true if the image is an LCD one, false otherwise.
		 */
		boolean isLCD();

		/**
		 * An image has been closed.
		 *
		 * @return true if the image has already been closed.
		 */
		boolean isClosed();

		/**
		 * Reads a pixel at (x, y) coordinates.
		 *
		 * @param x
		 *            of the pixel to read
		 * @param y
		 *            of the pixel to read
		 *
		 * @return the color value of the pixel at (x, y).
		 */
		int readPixel(int x, int y);


	}

	/**
	 * Internal.
	 * 
	 * Various formats of images.
	 *
	 */
	public enum MicroUIImageFormat {
		/**
		 * Format of the display.
		 */
		MICROUI_IMAGE_FORMAT_LCD,

		/**
		 * 32 bits ARGB format.
		 */
		MICROUI_IMAGE_FORMAT_ARGB8888,

		/**
		 * 24 bits RGB format.
		 */
		MICROUI_IMAGE_FORMAT_RGB888,

		/**
		 * 16 bits RGB format.
		 */
		MICROUI_IMAGE_FORMAT_RGB565,

		/**
		 * 16 bits ARGB format with 1 bit alpha.
		 */
		MICROUI_IMAGE_FORMAT_ARGB1555,

		/**
		 * 16 bits ARGB format with 4 bits per channel.
		 */
		MICROUI_IMAGE_FORMAT_ARGB4444,

		/**
		 * 1 bit alpha [A] image format.
		 */
		MICROUI_IMAGE_FORMAT_A1,

		/**
		 * 2 bits alpha [AA] image format.
		 */
		MICROUI_IMAGE_FORMAT_A2,

		/**
		 * 4 bits alpha [AAAA] image format.
		 */
		MICROUI_IMAGE_FORMAT_A4,

		/**
		 * 8 bits alpha [AAAAAAAA] image format.
		 */
		MICROUI_IMAGE_FORMAT_A8,

		/**
		 * 1 bit color image format.
		 */
		MICROUI_IMAGE_FORMAT_C1,

		/**
		 * 2 bits color image format.
		 */
		MICROUI_IMAGE_FORMAT_C2,

		/**
		 * 4 bits color image format.
		 */
		MICROUI_IMAGE_FORMAT_C4,

		/**
		 * 1 bit alpha and 1 bit color image format.
		 */
		MICROUI_IMAGE_FORMAT_AC11,

		/**
		 * 2 bits alpha and 2 bits color image format.
		 */
		MICROUI_IMAGE_FORMAT_AC22,

		/**
		 * 4 bits alpha and 4 bits color image format.
		 */
		MICROUI_IMAGE_FORMAT_AC44,

		/**
		 * Inserting a constant here shifts the ordinal of every later constant, including the custom
		 * range CUSTOM_7 to CUSTOM_0 and INTERNAL that isCustomFormat refers to.
		 */
		MICROUI_IMAGE_FORMAT_LARGB8888,

		MICROUI_IMAGE_FORMAT_LRGB888,

		/**
		 * Custom format.
		 */
		MICROUI_IMAGE_FORMAT_CUSTOM_7,

		/**
		 * Custom format.
		 */
		MICROUI_IMAGE_FORMAT_CUSTOM_6,

		/**
		 * Custom format.
		 */
		MICROUI_IMAGE_FORMAT_CUSTOM_5,

		/**
		 * Custom format.
		 */
		MICROUI_IMAGE_FORMAT_CUSTOM_4,

		/**
		 * Custom format.
		 */
		MICROUI_IMAGE_FORMAT_CUSTOM_3,

		/**
		 * Custom format.
		 */
		MICROUI_IMAGE_FORMAT_CUSTOM_2,

		/**
		 * Custom format.
		 */
		MICROUI_IMAGE_FORMAT_CUSTOM_1,

		/**
		 * Custom format.
		 */
		MICROUI_IMAGE_FORMAT_CUSTOM_0,

		/**
		 * Internal format.
		 */
		MICROUI_IMAGE_FORMAT_INTERNAL

	}

	/**
	 * A graphics context: an image that can be drawn into.
	 */
	public interface MicroUIGraphicsContext extends MicroUIImage {

		/**
		 * Prepares a drawing into the graphics context.
		 *
		 * @return true if the drawing can be done
		 */
		boolean requestDrawing();
	}
}
