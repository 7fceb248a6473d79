/*
 * Stand-in for the front-panel program (a host that can't be had): an image
 * of the front panel.
 */
package ej.fp;

public interface Image {

	int getWidth();

	int getHeight();

	/** @return the image of the platform under this one */
	Object getRAWImage();

	int readPixel(int x, int y);

	void drawPixel(int x, int y, int argb);

	void drawLine(int x1, int y1, int x2, int y2, int argb);

	void fillRectangle(int x, int y, int width, int height, int argb);

	void setPixels(int[] argbPixels);

	/** Copies the source image into this one. */
	void crop(Image source);

	void dispose();
}
