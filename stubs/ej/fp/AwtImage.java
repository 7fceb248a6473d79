/*
 * Stand-in for the front-panel program (a host that can't be had): an image of
 * the front panel over a java.awt BufferedImage.
 */
package ej.fp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Pixel reads and writes go straight to the wrapped BufferedImage, while lines, rectangles and
 * crop each draw through a new Graphics2D set to the given ARGB colour.
 */
public class AwtImage implements Image {

	private final BufferedImage image;

	public AwtImage(BufferedImage image) {
		this.image = image;
	}

	private Graphics2D graphics(int argb) {
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(argb, true));
		return g;
	}

	@Override
	public int getWidth() {
		return image.getWidth();
	}

	@Override
	public int getHeight() {
		return image.getHeight();
	}

	@Override
	public Object getRAWImage() {
		return image;
	}

	@Override
	public int readPixel(int x, int y) {
		return image.getRGB(x, y);
	}

	@Override
	public void drawPixel(int x, int y, int argb) {
		image.setRGB(x, y, argb);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int argb) {
		graphics(argb).drawLine(x1, y1, x2, y2);
	}

	@Override
	public void fillRectangle(int x, int y, int width, int height, int argb) {
		graphics(argb).fillRect(x, y, width, height);
	}

	@Override
	public void setPixels(int[] argbPixels) {
		image.setRGB(0, 0, getWidth(), getHeight(), argbPixels, 0, getWidth());
	}

	@Override
	public void crop(Image source) {
		graphics(0).drawImage((BufferedImage) source.getRAWImage(), 0, 0, null);
	}

	@Override
	public void dispose() {
		image.flush();
	}
}
