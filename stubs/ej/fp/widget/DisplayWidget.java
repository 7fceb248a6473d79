/*
 * Stand-in for the front-panel program (a host that can't be had): the display
 * widget: the device's screen, shown in an AWT window unless the JVM is
 * headless; each flush copies the back buffer to the screen image.
 */
package ej.fp.widget;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import ej.fp.AwtImage;
import ej.fp.Image;
import ej.microui.display.LLUIDisplayImpl;
import ej.microui.display.LLUIPainter.MicroUIGraphicsContext;

public class DisplayWidget implements LLUIDisplayImpl {

	private final BufferedImage screen;
	private Frame window;
	private int backlight = BACKLIGHT_MAX;
	private int contrast = CONTRAST_MAX / 2;

	public DisplayWidget(int width, int height) {
		screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	/** @return the image that the screen shows */
	public BufferedImage getScreen() {
		return screen;
	}

	@Override
	public Image initialize() {
		if (!GraphicsEnvironment.isHeadless()) {
			window = new Frame("Device display") {
				@Override
				public void paint(Graphics g) {
					g.drawImage(screen, getInsets().left, getInsets().top, null);
				}
			};
			window.setSize(screen.getWidth() + 40, screen.getHeight() + 60);
			window.setVisible(true);
		}
		return new AwtImage(new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_ARGB));
	}

	@Override
	public void flush(MicroUIGraphicsContext gc, Image image, int x, int y, int width, int height) {
		screen.createGraphics().drawImage(((BufferedImage) image.getRAWImage()).getSubimage(x, y, width, height), x, y, null);
		if (window != null) {
			window.repaint();
		}
	}

	@Override
	public boolean hasBacklight() {
		return true;
	}

	@Override
	public void setBacklight(int backlight) {
		this.backlight = Math.max(BACKLIGHT_MIN, Math.min(BACKLIGHT_MAX, backlight));
	}

	@Override
	public int getBacklight() {
		return backlight;
	}

	@Override
	public void setContrast(int contrast) {
		this.contrast = Math.max(CONTRAST_MIN, Math.min(CONTRAST_MAX, contrast));
	}

	@Override
	public int getContrast() {
		return contrast;
	}
}
