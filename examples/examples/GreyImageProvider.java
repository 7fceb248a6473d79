package examples;

import java.awt.image.BufferedImage;

import ej.microui.display.BufferedImageProvider;
import ej.microui.display.LLUIPainter.MicroUIImageFormat;

/**
 * The buffers of the images in the custom format 0: grey-level AWT images. Found by the display
 * through the service file beside the examples.
 */
public class GreyImageProvider implements BufferedImageProvider {

	@Override
	public Object newBufferedImage(int width, int height, MicroUIImageFormat format) {
		return format == MicroUIImageFormat.MICROUI_IMAGE_FORMAT_CUSTOM_0
				? new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY)
				: null;
	}
}
