package ej.microui.display;

import ej.fp.Image;

/**
 * Interface to serve as API between the MicroUI engine C code and the
 * implementation of the MicroUIImage in Java.
 * 
 */
public interface LLUIPainter$MicroUIImage {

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
	LLUIPainter$MicroUIImageFormat getFormat();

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
