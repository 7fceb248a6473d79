package com.fenreren.microbsp.microui.natives;

import com.fenreren.bosStackB.o;

import ej.fp.Image;
import ej.microui.display.LLUIPainter.MicroUIImage;
import ej.microui.display.LLUIPainter.MicroUIImageFormat;

/**
 * A MicroUI image as the display engine holds it: mapped on the bytes of the device's image
 * object, whose first int is the id of the engine's image, plus one (0 is no image).
 */
public class SMicroUIImageWrapper implements MicroUIImage {

	private byte[] data;
	protected o image;

	/**
	 * Maps the wrapper on the device's object.
	 *
	 * @return the engine's image, or a new one that the engine has not registered yet
	 */
	public o map(byte[] data) {
		this.data = data;
		int id = ((data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | (data[3] & 0xff)) - 1;
		o entry = (o) com.fenreren.bosStackB.bosStackE.s.b(id);
		image = entry != null ? entry : newEntry();
		return image;
	}

	protected o newEntry() {
		return new o();
	}

	/**
	 * Writes the id of the engine's image into the device's object.
	 */
	public void flush() {
		int id = image.id + 1;
		for (int i = 0; i < 4; i++) {
			data[i] = (byte) (id >>> (24 - 8 * i));
		}
	}

	public o getSMicroUIImage() {
		return image;
	}

	@Override
	public int getWidth() {
		return image.image.getWidth();
	}

	@Override
	public int getHeight() {
		return image.image.getHeight();
	}

	@Override
	public MicroUIImageFormat getFormat() {
		return com.fenreren.bosStackB.bosStackE.s.a(o.e(image));
	}

	@Override
	public Image getImage() {
		return image.image;
	}

	@Override
	public Image getImage(int gifFrame) {
		return image.image;
	}

	@Override
	public boolean isLCD() {
		return image.id == 0;
	}

	@Override
	public boolean isClosed() {
		return com.fenreren.bosStackB.n.j(image);
	}

	@Override
	public int readPixel(int x, int y) {
		return image.image.readPixel(x, y);
	}
}
