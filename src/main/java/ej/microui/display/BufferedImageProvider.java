/*
 * Declares one factory for buffered images of a given size and format.
 */
package ej.microui.display;

/**
 * Internal.
 *
 */
public interface BufferedImageProvider {

	/**
	 * The result is typed Object, so using it needs a cast.
	 */
	Object newBufferedImage(int width, int height, LLUIPainter.MicroUIImageFormat format);
}
