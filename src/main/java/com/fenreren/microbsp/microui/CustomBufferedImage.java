package com.fenreren.microbsp.microui;

import ej.fp.Image;
import ej.microui.display.LLUIPainter.MicroUIImageFormat;

/**
 * An {@link Image} which wraps a raw image buffer. Drawing operations have no effect.
 *
 */
class CustomBufferedImage implements Image {

	/**
	 * The wrapped buffer is kept exactly as given and handed back unchanged by getRAWImage. Its
	 * type is whatever the provider returned.
	 */
	private final Object rawImage;
	private final int width;
	private final int height;
	private final MicroUIImageFormat format;

	/**
	 * Instantiates a {@link CustomBufferedImage}.
	 *
	 * @param width
	 *            The width of the image.
	 * @param height
	 *            The height of the image.
	 * @param format
	 *            The encoding format of the image
	 * @param rawImage
	 *            The buffer to wrap.
	 */
	public CustomBufferedImage(int width, int height, MicroUIImageFormat format, Object rawImage) {
		// Dimensions and format are stored without being checked against the buffer.
		this.width = width;
		this.height = height;
		this.format = format;
		this.rawImage = rawImage;
	}

	/**
	 * Nothing is released here, so the wrapped buffer is left as it was.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public int readPixel(int x, int y) {
		// Pixel reads always yield 0, whatever the buffer holds.
		return 0;
	}

	public void getPixels(int[] argbPixels) {
	}

	@Override
	public void drawPixel(int x, int y, int rgb) {
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int color) {
	}

	public void drawRectangle(int x, int y, int width, int height, int color) {
	}

	@Override
	public void crop(Image src) {
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public Object getRAWImage() {
		return this.rawImage;
	}

	@Override
	public void fillRectangle(int x, int y, int width, int height, int rgb) {
	}

	@Override
	public void setPixels(int[] argbPixels) {
	}

	public void setTransparentMode(boolean transparent) {
	}

	public void fillTransparentRectangle(int x, int y, int width, int height, int rgb) {
	}

	public void fillOval(int x, int y, int width, int height, int rgb) {

	}

	public void drawString(String text, int x, int y, int anchor, int color) {
	}

	public void drawImage(Image img, int xSrc, int ySrc, int width, int height, int xDest, int yDest, int anchor,
			int transformation) {
	}

	public void drawTransparentImage(Image img, byte alpha, int xSrc, int ySrc, int width, int height, int xDest,
			int yDest, int anchor, int transformation) {

	}

	public Image getTransparentImage(byte alpha) {
		// No transparent variant is produced, so callers always get null.
		return null;
	}

}
