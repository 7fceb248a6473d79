package ej.microui.display;

import ej.drawing.DWDrawing;

import java.util.ServiceLoader;

/**
 * Interface that any LLUIDisplay implementation must implement. The provider
 * is loaded through a {@link ServiceLoader}.
 *
 */
public interface LLUIDisplay {

	/**
	 * Instance to access the service.
	 */
	public static final LLUIDisplay Instance = ServiceLoader.load(LLUIDisplay.class, LLUIDisplay.class.getClassLoader())
			.iterator().next();

	/**
	 * Returns the software drawer.
	 * 
	 * @return the software drawer
	 */
	public UIDrawing getUIDrawerSoftware();
	
	/**
	 * Returns the software drawer.
	 * 
	 * @return the software drawer
	 */
	public DWDrawing getDWDrawerSoftware();
	
	/**
	 * Maps the image to the parameter 'id'.
	 * 
	 * @param id
	 *            the MicroUI image ID.
	 * @return the MicroUIImage object that is mapped to the parameter 'id'
	 *         previously
	 */
	public LLUIPainter.MicroUIImage mapMicroUIImage(byte[] id);

	/**
	 * Requests a flush of the display.
	 * 
	 * @param requestCompleted
	 *            the flush request flag.
	 */
	public void requestFlush(boolean requestCompleted);

	/**
	 * Maps the MicroUIGraphicsContext to the parameter 'id'.
	 * 
	 * @param id
	 *            the MicroUI graphics context ID.
	 * @return the MicroUIGraphicsContext object that is mapped to the parameter
	 *         'id' previously
	 */
	public LLUIPainter.MicroUIGraphicsContext mapMicroUIGraphicsContext(byte[] id);

	/**
	 * Arms the MicroUI engine for the next rendering.
	 */
	public void requestRender();

	/**
	 * Creates an internal representation of a MicroUIGraphicsContext object.
	 * 
	 * @param id
	 *            the MicroUI graphics context identifier.
	 * @return the new graphics context
	 */
	public LLUIPainter.MicroUIGraphicsContext newMicroUIGraphicsContext(byte[] id);

	/**
	 * @return the number of bits required to store a pixel. For instance 4, 8,
	 *         16 or 32.
	 */
	public int getDisplayPixelDepth();

	/**
	 * Gets the color to draw for the given color.
	 * 
	 * @param color
	 *            Color in ARGB format.
	 * @return the color to draw.
	 */
	public int convertARGBColorToColorToDraw(int color);

	/**
	 * Converts a region of a MicroUIImage object to have the same pixel format
	 * as the primary MicroUIGraphicsContext object.
	 * 
	 * @param image
	 *            instance of MicroUImage to convert.
	 * 
	 * @param x
	 *            position of the conversion.
	 * 
	 * @param y
	 *            position of the conversion.
	 * 
	 * @param width
	 *            size of the region.
	 * 
	 * @param height
	 *            size of the region.
	 */
	public void convertRegion(LLUIPainter.MicroUIImage image, int x, int y, int width, int height);

	/**
	 * Blends two colors together.
	 * 
	 * @param fg
	 *            the foreground color to blend.
	 * @param bg
	 *            the background color.
	 * @param bgA
	 *            the alpha value, between 0 and 255.
	 * @return the blended color.
	 */
	public int blend(int fg, int bg, int bgA);

	/**
	 * Return true if the given img format is a custom format
	 * (
	 * {@link LLUIPainter.MicroUIImageFormat#MICROUI_IMAGE_FORMAT_CUSTOM_7}..{@link LLUIPainter.MicroUIImageFormat#MICROUI_IMAGE_FORMAT_CUSTOM_0}
	 * or
	 * {@link LLUIPainter.MicroUIImageFormat#MICROUI_IMAGE_FORMAT_INTERNAL}).
	 * 
	 * @param imgFormat
	 *            the format to check.
	 * 
	 * @return true if the provided format is a custom format, false otherwise.
	 */
	public boolean isCustomFormat(LLUIPainter.MicroUIImageFormat imgFormat);

	/**
	 * Creates an internal representation of a MicroUIImage object.
	 * 
	 * @param id
	 *            the MicroUI image identifier.
	 * @return the new image
	 */
	LLUIPainter.MicroUIImage newMicroUIImage(byte[] id);

}
