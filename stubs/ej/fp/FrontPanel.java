/*
 * Stand-in for the front-panel program (a host that can't be had): the front
 * panel, which decodes images.
 */
package ej.fp;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class FrontPanel {

	private static final FrontPanel INSTANCE = new FrontPanel();

	public static FrontPanel getFrontPanel() {
		return INSTANCE;
	}

	/** @return the decoded image (PNG, GIF, JPEG, BMP), in ARGB */
	public Image newImage(InputStream stream) {
		try {
			BufferedImage decoded = ImageIO.read(stream);
			if (decoded == null) {
				throw new IllegalArgumentException("Not an image");
			}
			BufferedImage argb = new BufferedImage(decoded.getWidth(), decoded.getHeight(), BufferedImage.TYPE_INT_ARGB);
			argb.createGraphics().drawImage(decoded, 0, 0, null);
			return new AwtImage(argb);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
