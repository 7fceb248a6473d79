package com.fenreren.microbsp.microui.natives;

import bosStackA.bosStackB.m;
import bosStackA.bosStackB.s;

import com.fenreren.bosStackB.bosStackE.bosStackE.b;
import com.fenreren.bosStackB.bosStackE.bosStackE.e;
import com.fenreren.bosStackB.c;
import com.fenreren.bosStackB.h;
import com.fenreren.bosStackB.n;
import com.fenreren.bosStackB.o;
import com.fenreren.bosStackB.q;
import com.fenreren.hil.HIL;
import com.fenreren.hil.NativeInterface;
import com.fenreren.microbsp.microui.LcdDisplayExtended;
import com.fenreren.microbsp.microui.Startup;

import ej.drawing.LLDWPainter;
import ej.microui.display.LLUIDisplay;
import ej.microui.display.LLUIPainter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Native methods for display system.
 */
public class NSystemDisplay implements c {

	/**
	 * Special image type value given to the image loading methods; it is mapped to the internal
	 * image type.
	 */
	public static final int IMAGE_INTERNAL = -1;

	/**
	 * Default flag to use with native methods.
	 */
	static final int DEFAULT_FLAG = 0;
	/** Identifier for undefined external font */
	private static final int NO_ID = -1;
	/** Flag to be used when no value need to be specified. */
	private static final int NO_FLAG = DEFAULT_FLAG;

	/** Fonts for the current implementation. */
	private static HashMap fontMap;
	/** Statically loaded images IDs to object. */
	private static HashMap loadedImageMap;
	/** Counter managing fonts IDs */
	private static int fontCounter;
	/** EJ software graphics context. */
	private static DisplaySystemWrapper.SoftwareDrawer softwareDrawer;
	/** MicroUI image wrapper. */
	private static SMicroUIImageWrapper imageWrapper;
	/** MicroUI graphics context wrapper. */
	private static SMicroUIGraphicsContextWrapper graphicsContextWrapper;
	/** The {@link LcdDisplayExtended} implementation. */
	private static LcdDisplayExtended displaySystem;
	/** Memory manager. */
	public static com.fenreren.bosStackE.bosStackA.c IceteaMemoryManager;
	/** Identifier of the events enqueued at end of flush. */
	private static int endOfFlushEventId;

	/**
	 * Creates and initializes the image, graphics contexts and do initial registration of created
	 * objects among the memory manager.
	 * 
	 * @param bytes
	 *            array of bytes corresponding to a pointer.
	 * @param length
	 *            pointer length in bytes.
	 * @param refs
	 *            references of the memory manager.
	 * @return the identifier of the next available graphics context.
	 */

	public static int initAndGetNextGraphicsContextId(byte[] bytes, int length, char[] refs) {

		int retValue = 0;
		// Initialization runs once. Once the display system exists, any later call returns -9 and
		// leaves the existing state untouched.
		if (getDisplaySystem() == null) {

			/* Initializes field and static fields */
			imageWrapper = new SMicroUIImageWrapper();
			graphicsContextWrapper = new SMicroUIGraphicsContextWrapper();

			fontMap = new HashMap(10);
			loadedImageMap = new HashMap(10);

			// Starts at -1 so that the first font added by addInternalFont gets ID 0. This keeps
			// -1 free for NO_ID.
			fontCounter = -1;

			// NO_FLAG (0) means no end-of-flush event is pending.
			endOfFlushEventId = NO_FLAG;

			/* Registers the wrappers among the memory manager */
			SMicroUIGraphicsContextWrapper ctxWrapper = new SMicroUIGraphicsContextWrapper();
			// ctxWrapper is a separate instance from graphicsContextWrapper and is used only to
			// map the initial context below. All three wrappers are handed to the memory manager.
			IceteaMemoryManager = new com.fenreren.bosStackE.bosStackA.c(refs, new SMicroUIImageWrapper[]{ctxWrapper, imageWrapper, graphicsContextWrapper});

			softwareDrawer = new DisplaySystemWrapper.SoftwareDrawer();
			// Both painters share one SoftwareDrawer instance, the same one returned by
			// getSoftwareDrawer.
			LLUIPainter.setDrawer(softwareDrawer);
			LLDWPainter.setDrawer(softwareDrawer);

			/* Initialize the display system */
			Startup.initialize(true);
			com.fenreren.bosStackC.c.a();

			// If createDisplaySystem throws, displaySystem stays null, so a later call runs this
			// whole block again.
			displaySystem = createDisplaySystem();

			n context = ctxWrapper.map(bytes);

			retValue = getDisplaySystem().initialize(context, length);

			// The context mapped through ctxWrapper is flushed only after initialize has run on
			// it.
			ctxWrapper.flush();

		} else {
			// -9 is the status for any call after the first successful initialization.
			retValue = -9;
		}
		return retValue;
	}


	/**
	 * Trace group /instance setting
	 * @param traceGroup
	 * @param tracePointGroup
	 * @return 0 if ok.
	 */
	public static int setTraceGroupID(int traceGroup, int tracePointGroup) {
		// Both arguments are ignored, and DEFAULT_FLAG (0) is always returned.
		return NSystemDisplay.DEFAULT_FLAG;
	}


	/**
	 * Create and initialize the platform's display system.
	 * @return display system.
	 */
	private static LcdDisplayExtended createDisplaySystem() {
		boolean bigEndian = true;
		boolean success = false;
		final String endianness = System.getProperty("arch.endianness"); //$NON-NLS-1$
		// A missing property leaves endianness null, so toLowerCase throws. The catch turns that
		// into success == false and the RuntimeException below, whose message then shows 'null'.
		try {
			final String endiannessLowerCase = endianness.toLowerCase();
			// Matching ignores case. Any value other than "big" or "little" fails.
			if (endiannessLowerCase.equals("big")) { //$NON-NLS-1$
				success = true;
				bigEndian = true;
			} else if (endiannessLowerCase.equals("little")) { //$NON-NLS-1$
				success = true;
				bigEndian = false;
			}
		} catch (final Throwable t) {
			// Missing property: reported below
		}

		if (!success) {
			throw new RuntimeException("Invalid architecture endianness: ${arch.endianness} = '" + endianness + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		LcdDisplayExtended result;
		try {
			result = new LcdDisplayExtended(bigEndian);
		} catch (final Exception e) {
			throw new IllegalStateException("Front panel initialization error: invalid front panel XML or missing a widget MicroUIDisplay (required by platform construction)");//$NON-NLS-1$
		}

		return result;
	}

	/**
	 * Gets the number of bit per pixel of the display.
	 *
	 * @return number of bit per pixel.
	 */
	public static int getNbBitsPerPixel() {
		// Locks the LLUIDisplay instance, so these calls are serialized with each other and with
		// any other code holding that instance.
		synchronized (getMonitor()) {
			return getDisplaySystem().getNbBitsPerPixel();
		}
	}

	/**
	 * Gets information if the display is on color.
	 *
	 * @return true if the display is on color, false if it is on grey levels.
	 */
	public static boolean isColor() {
		synchronized (getMonitor()) {
			return getDisplaySystem().isColor();
		}
	}

	/**
	 * Gets the number of colors/levels supported by the display.
	 *
	 * @return number of colors/levels.
	 */
	public static int getNumberOfColors() {
		synchronized (getMonitor()) {
			return getDisplaySystem().getNumberOfColors();
		}
	}

	/**
	 * Gets information if the display is double buffered.
	 *
	 * @return true if the display is buffered, false otherwise.
	 */
	public static boolean isDoubleBuffered() {
		synchronized (getMonitor()) {
			return getDisplaySystem().isDoubleBuffered();
		}
	}

	/**
	 * Gets information if the display has a backlight.
	 *
	 * @return true if the display has a backlight, false otherwise.
	 */
	public static boolean hasBacklight() {
		synchronized (getMonitor()) {
			return getDisplaySystem().hasBacklight();
		}
	}

	/**
	 * Sets the specified contrast value to the display.
	 *
	 * @param contrast
	 *           The contrast to set.
	 */
	public static void setContrast(int contrast) {
		synchronized (getMonitor()) {
			getDisplaySystem().setContrast(contrast);
		}
	}

	/**
	 * Gets the current contrast value of the display.
	 *
	 * @return the current contrast value.
	 */
	public static int getContrast() {
		synchronized (getMonitor()) {
			return getDisplaySystem().getContrast();
		}
	}

	/**
	 * Sets the specified backlight value to the display.
	 *
	 * @param backlight
	 *           The backlight to set.
	 */
	public static void setBacklight(int backlight) {
		synchronized (getMonitor()) {
			getDisplaySystem().setBacklight(backlight);
		}
	}

	/**
	 * Gets the current backlight value of the display.
	 *
	 * @return the current backlight value.
	 */
	public static int getBacklight() {
		synchronized (getMonitor()) {
			return getDisplaySystem().getBacklight();
		}
	}

	/**
	 * Links the given image data to a local alias.
	 *
	 * @param image
	 * @param alias
	 * @param half
	 */
	public static void linkImage(byte[] image, int alias, boolean half) {

		synchronized (getMonitor()) {
			// Get image entry of image to link.
			o entry = imageWrapper.map(image);

			getDisplaySystem().platformLinkImage(entry, alias, half);

			imageWrapper.flush();
		}
	}


	/**
	 * Creates an off-screen image.
	 * 
	 * @param width
	 *            width of the off-screen.
	 * @param height
	 *            height of the off-screen.
	 * @param graphicsContext
	 *            managed pointer of the graphics context.
	 * @return the status returned by the display system.
	 */
	public static int openOffScreen(int width, int height, byte[] graphicsContext) {
		int result;
		synchronized (getMonitor()) {
			n entry = graphicsContextWrapper.map(graphicsContext);

			int idx; // index for image storage
			byte alias; // alias encoded in the upper bits of a negative width

			// A negative width carries an image alias in bits 16 to 23, with the real sizes in the
			// low 16 bits of width and height. Example: width 0xFF050040 gives alias (byte)
			// 0xFFFFFF05 = 5 and width 0x40 = 64. Height is masked the same way whatever its own
			// sign. A non-negative width always means alias 0.
			if (width < 0) {
				alias = (byte) (width >> 16);
				width = width & 0x0000FFFF;
				height = height & 0x0000FFFF;
				assert b.a(alias);
			} else {
				alias = (byte) 0;
			}

			idx = getDisplaySystem().openOffScreen(width, height, alias, entry);

			graphicsContextWrapper.flush();
			result = idx;
		}
		return result;
	}

	/**
	 * Closes and frees the specified off-screen.
	 * 
	 * @param abstractGraphicsContext
	 *            managed pointer of the graphics context.
	 */
	public static void closeOffScreen(byte[] abstractGraphicsContext) {
		synchronized (getMonitor()) {
			n entry = graphicsContextWrapper.map(abstractGraphicsContext);

			// When n.j rejects the entry, both the close and the wrapper flush are skipped, and
			// nothing is reported to the caller.
			if (!n.j((o) entry)) {
				getDisplaySystem().closeOffScreen(entry);

				graphicsContextWrapper.flush();
			}
		}
	}

	/**
	 * Flushes the given graphics context on the display and enqueues the registered end of flush
	 * event, if any.
	 * 
	 * @param image
	 *            the managed value representing the graphics to display.
	 * @param immediately
	 *            flush mode given to the display system.
	 */
	public static void flushScreen(byte[] image, boolean immediately) {
		synchronized (getMonitor()) {
			n entry = graphicsContextWrapper.map(image);

			getDisplaySystem().flush(entry, immediately);

			graphicsContextWrapper.flush();

			// Only one end-of-flush event is pending at a time. It is enqueued after both the
			// display flush and the wrapper flush, then reset to NO_FLAG so it fires once. Because
			// NO_FLAG is 0, an event identifier of 0 is never enqueued.
			int eventID = endOfFlushEventId;
			if (eventID != NO_FLAG) {
				DisplaySystemWrapper.getEventQueue().enqueudEvent(eventID);
				endOfFlushEventId = NO_FLAG;
			}
		}
	}

	/**
	 * Waits the current flush operation is over.
	 * 
	 * @param image
	 *            the managed value representing the graphics to wait for.
	 */
	public static void waitFlush(byte[] image) {
		// Unlike the other display calls, this runs without the monitor, and image is not passed
		// to the display system.
		getDisplaySystem().waitFlush();
	}

	/**
	 * Register an event to enqueue at the end of the next flush.<br>
	 * Return the last registered event identifier.
	 * 
	 * @return the value of event identifier replaced by the new ones.
	 * @param eventId
	 */
	public static int addEndOfFlushEvent(int eventId) {
		int retValue;
		synchronized (getMonitor()) {
			// The new identifier replaces any pending one without enqueuing it. The replaced value
			// is returned, or NO_FLAG when none was pending.
			retValue = endOfFlushEventId;
			endOfFlushEventId = eventId;
		}
		return retValue;
	}


	/**
	 * Draws the characters <code>offset</code> to <code>offset + length</code> of
	 * <code>str</code> in <code>abstractGfxContext</code>.
	 * 
	 * @param abstractGfxContext
	 *            the graphics context where the string will be drawn.
	 * @param fontObj
	 *            the font used to draw the string.
	 * @param imagePositionX
	 *            x position in the graphics context where to put the first char of the string.
	 * @param imagePositionY
	 *            y position in the graphics context where to put the first char of the string.
	 * @param str
	 *            the string containing the chars.
	 * @param offset
	 *            the offset of the first character.
	 * @param length
	 *            the number of characters.
	 * @param imageColor
	 *            value given to the display system when drawing the string.
	 * @param clipContext
	 *            the clip.
	 * @return 0 if no problem, <code>-6</code> for invalid external font identifier.
	 */
	public static int drawChars(byte[] abstractGfxContext, byte[] fontObj, int imagePositionX, int imagePositionY, char[] str, int offset, int length, int imageColor, final int[] clipContext) {

		// Retrieve font
		s font = getFont(fontObj);
		// The font is checked before refreshContent and the address lookup, so a -6 return
		// performs neither.
		if (font == null) {
			return -6;
		}

		// Retrieve characters managed addresses
		refreshContent(str, offset, length);

		// Use boundaries of all chars
		s managedAddressStr = com.fenreren.bosStackE.bosStackA.b.b(str);
		// Chars take two bytes each, so the first drawn char starts at base + offset * 2 and the
		// range ends at startMA + length * 2 - 1. Example: base 100, offset 3 and length 4 give
		// bytes 106 through 113.
		int startMA = managedAddressStr.c() + offset * 2;

		synchronized (getMonitor()) {
			// Retrieve graphics
			n context = graphicsContextWrapper.map(abstractGfxContext);

			// When the context check fails nothing is drawn, but 0 is still returned.
			if (!n.j((o) context) && !h.a(o.e(context))) {
				// Draw string
				getDisplaySystem().drawString(context, font, imagePositionX, imagePositionY, new s(startMA, (startMA + length * (2) - 1), managedAddressStr), length, imageColor, null);
				graphicsContextWrapper.flush();
			}
		}

		// Called on every path after the lookup above, whether or not anything was drawn, and
		// outside the monitor.
		com.fenreren.bosStackE.bosStackA.b.c(str);
		return 0;
	}

	public static int drawDeformedChars(byte[] abstractGfxContext, byte[] fontObj, int imagePositionX, int imagePositionY, char[] str, int offset, int length, int imageColor, float xFactor, float yFactor,
			int[] clipContext) {
		// Retrieve font
		s font = getFont(fontObj);
		if (font == null) {
			return -6;
		}

		// Retrieve characters managed addresses
		refreshContent(str, offset, length);

		// Use boundaries of all chars
		s managedAddressStr = com.fenreren.bosStackE.bosStackA.b.b(str);
		// Same address arithmetic as drawChars: two bytes per char, with the upper bound on the
		// last byte of the last char.
		int startMA = managedAddressStr.c() + offset * 2;

		synchronized (getMonitor()) {
			n context = graphicsContextWrapper.map(abstractGfxContext);

			if (!n.j((o) context) && !h.a(o.e(context))) {
				// Draw string
				getDisplaySystem().drawDeformedString(context, font, imagePositionX, imagePositionY, new s(startMA, (startMA + length * (2) - 1), managedAddressStr), length, imageColor,
						xFactor, yFactor, null);
				graphicsContextWrapper.flush();
			}
		}

		com.fenreren.bosStackE.bosStackA.b.c(str);
		return 0;
	}

	/**
	 * Draws a character with a desired rotation and with a bilinear interpolation painting
	 * algorithm.
	 * 
	 * @param abstractGfxContext
	 * @param fontObj
	 * @param character
	 * @param x
	 * @param y
	 * @param rotationCenterX
	 * @param rotationCenterY
	 * @param rotationAngle
	 * @param imageColor
	 *            nothing is drawn when not strictly positive.
	 * @return 0 if no problem, a negative value if an error occurred.
	 */
	public static int drawCharWithRotationBil(byte[] abstractGfxContext, byte[] fontObj, int character, int x, int y, int rotationCenterX, int rotationCenterY, float rotationAngle,
			int imageColor) {
		// The bilinear variant passes nearestNeigbor as false. drawCharWithRotationNN differs only
		// by passing true.
		return drawRotatedChar(fontObj, character, x, y, abstractGfxContext, rotationCenterX, rotationCenterY, rotationAngle, imageColor, false);
	}

	/**
	 * Draws a character with a desired rotation and with a nearest neighbor painting algorithm.
	 * 
	 * @param abstractGfxContext
	 * @param fontObj
	 * @param character
	 * @param x
	 * @param y
	 * @param rotationCenterX
	 * @param rotationCenterY
	 * @param rotationAngle
	 * @param imageColor
	 *            nothing is drawn when not strictly positive.
	 * @return 0 if no problem, a negative value if an error occurred.
	 */
	public static int drawCharWithRotationNN(byte[] abstractGfxContext, byte[] fontObj, int character, int x, int y, int rotationCenterX, int rotationCenterY, float rotationAngle, int imageColor) {
		return drawRotatedChar(fontObj, character, x, y, abstractGfxContext, rotationCenterX, rotationCenterY, rotationAngle, imageColor, true);
	}

	/**
	 * Unlike drawChars, the font lookup happens inside the monitor. Returning -6 from within the
	 * block releases the lock.
	 */
	private static int drawRotatedChar(byte[] fontObj, int character, int x, int y, byte[] abstractGfxContext, int rotationCenterX, int rotationCenterY, float rotationAngle, int imageColor,
			boolean nearestNeigbor) {
		synchronized (getMonitor()) {
			// Retrieve font
			s font = getFont(fontObj);
			if (font == null) {
				return -6;
			}

			// Check if any character is to display
			if (imageColor > 0) {
				// Retrieve graphics
				n context = graphicsContextWrapper.map(abstractGfxContext);

				// Reached only for imageColor > 0. A zero or negative color skips both mapping and
				// drawing and still returns 0.
				if (!n.j((o) context) && !h.a(o.e(context))) {
					// Draw char with rotation
					getDisplaySystem().drawCharWithRotation(font, (char) character, x, y, context, rotationCenterX, rotationCenterY, rotationAngle, imageColor, nearestNeigbor, false
							// Fonts are not flipped
							);
					graphicsContextWrapper.flush();
				}
			}
		}

		return 0;
	}

	/**
	 * Returns font object from abstractGfxObjects.
	 * 
	 * @param fontObj
	 *            the abstract object referencing the font.
	 * @return font object contained in abstractGfxObjects.
	 */
	private static s getFont(byte[] fontObj) {
		// Retrieve the external font index stored at index 0
		refreshContent(fontObj);
		s fontObjAsManagedAddress = com.fenreren.bosStackE.bosStackA.b.a(fontObj);
		int fontObjAsManagedAddressStart = fontObjAsManagedAddress.c();
		// Reads the int at index 0, the same slot where addInternalFont writes the font ID.
		int externalFontIndex = fontObjAsManagedAddress.h(fontObjAsManagedAddressStart + 0);

		com.fenreren.bosStackE.bosStackA.b.b(fontObj);

		// Check if external font
		if (externalFontIndex == NO_ID) {
			// NO_ID yields null, which the callers here report as -6.
			return null;
		}

		// An ID that was never added, or one cleared by closeFont, also yields null. Keys are
		// boxed Integers, so the int value alone decides the match.
		return (s) fontMap.get(externalFontIndex);
	}

	/**
	 * Draws a polygon through a list of points, polygon will be closed.
	 * 
	 * @param abstractGfxContext
	 *            the abstract object referencing the graphics context where the polygon will be
	 *            drawn.
	 * @param list
	 *            the coordinates list used to determine edge coordinates.
	 * @param argb
	 *            the color of the polygon.
	 */
	public static void drawPolygon(byte[] abstractGfxContext, int[] list, int argb) {

		refreshContent(list);
		// Get managed address containing the point
		s managedAddressCoord = com.fenreren.bosStackE.bosStackA.b.a(list);

		synchronized (getMonitor()) {
			n context = graphicsContextWrapper.map(abstractGfxContext);

			if (!n.j((o) context) && !h.a(o.e(context))) {

				getDisplaySystem().drawPolygon(context, managedAddressCoord, argb);

				graphicsContextWrapper.flush();
			}
		}

		// Called after the monitor is released, whether or not the polygon was drawn.
		com.fenreren.bosStackE.bosStackA.b.b(list);
	}

	/**
	 * Fill area between edges 0 and n of polygon, edge from n and 0 is considered.
	 * 
	 * @param abstractGfxContext
	 *            the abstract object referencing the graphics context of the image where rectangle
	 *            is filled.
	 * @param list
	 *            the coordinates list used to determine edge coordinates.
	 * @param argb
	 *            the the color value in which the polygon will be painted.
	 * @param gradientRGBA
	 */
	public static void fillPolygon(byte[] abstractGfxContext, int[] list, int argb, byte[] gradientRGBA) {

		// Only the coordinate list is refreshed; gradientRGBA is used as it stands.
		refreshContent(list);

		s managedAddressRGBA = com.fenreren.bosStackE.bosStackA.b.a(gradientRGBA);

		// Get managed address containing the point
		s managedAddressCoord = com.fenreren.bosStackE.bosStackA.b.a(list);


		synchronized (getMonitor()) {

			n contextEntry = graphicsContextWrapper.map(abstractGfxContext);

			if (!n.j((o) contextEntry) && !h.a(o.e(contextEntry))) {

				getDisplaySystem().fillPolygon(contextEntry, managedAddressCoord, argb, managedAddressRGBA);
				graphicsContextWrapper.flush();
			}
		}
		// Both arrays are released after the lock, whether or not anything was drawn.
		com.fenreren.bosStackE.bosStackA.b.b(gradientRGBA);
		com.fenreren.bosStackE.bosStackA.b.b(list);
	}

	/**
	 * Draws the source image onto the graphics context with a deformation.<br>
	 * The length of list is assumed to be valid.
	 * 
	 * @param abstractGfxContext
	 *            the abstract object referencing the graphics context where the image will be
	 *            drawn.
	 * @param abstractImageObj
	 *            the abstract object referencing the image to draw.
	 * @param list
	 *            the new image edge coordinates used to deform the image.
	 * @param rgbaTable
	 *            the color array used to apply ope on image, assume the length is correct.
	 */
	public static void drawDeformedImage(byte[] abstractGfxContext, byte[] abstractImageObj, int[] list, byte[] rgbaTable) {


		refreshContent(list);
		// Get managed address containing the point
		s managedAddressCoord = com.fenreren.bosStackE.bosStackA.b.a(list);
		// Get managed address containing the image edge colors
		s managedAddressRGBA = com.fenreren.bosStackE.bosStackA.b.a(rgbaTable);


		synchronized (getMonitor()) {

			o entryImage = imageWrapper.map(abstractImageObj);
			n entryContext = graphicsContextWrapper.map(abstractGfxContext);

			// Drawing needs both the image and the context to pass both checks. Otherwise neither
			// wrapper is flushed.
			if (!n.j(entryImage) && !n.j((o) entryContext) && !h.a(o.e(entryImage)) && !h.a(o.e(entryContext))) {

				getDisplaySystem().drawDeformedImage(entryContext, entryImage, managedAddressCoord, managedAddressRGBA);

				imageWrapper.flush();
				graphicsContextWrapper.flush();
			}
		}

		com.fenreren.bosStackE.bosStackA.b.b(list);
		com.fenreren.bosStackE.bosStackA.b.b(rgbaTable);
	}

	/**
	 * Read the pixel color value contained in the given image for the specified coordinates.
	 * 
	 * @param abstractGfxContextObj
	 *            the abstract object referencing the image.
	 * @param x
	 *            the abscissa of the pixel.
	 * @param y
	 *            the ordinate of the pixel.
	 * @return the color of the pixel, 0 if the image does not exist.
	 */
	public static int readPixel(byte[] abstractGfxContextObj, int x, int y) {
		synchronized (getMonitor()) {

			int argb;

			// Mapped through imageWrapper, unlike most methods here, which use
			// graphicsContextWrapper.
			o entryContext = imageWrapper.map(abstractGfxContextObj);

			// 0 is both the fallback for a rejected entry and a legal pixel value, so the result
			// alone cannot tell them apart.
			if (n.j(entryContext)) {
				// get default color
				argb = 0;
			} else {
				// get graphic context color
				argb = getDisplaySystem().readPixel(entryContext, x, y);

				imageWrapper.flush();
			}

			return argb;
		}
	}

	/**
	 * Copy in <code>mapRGBA</code> the ARGB array representation of the <code>abstractGfxContext</code> according to
	 * the <code>screenRegion</code> definition.
	 * 
	 * @param abstractGfxContext
	 *            the abstract object referencing the graphics context.
	 * @param mapRGBA
	 * @param screenRegionX
	 * @param screenRegionY
	 * @param screenRegionWidth
	 * @param screenRegionHeight
	 * @param scanLine
	 * @param width
	 */
	public static void getARGB(byte[] abstractGfxContext, int[] mapRGBA, int screenRegionX, int screenRegionY, int screenRegionWidth, int screenRegionHeight, int scanLine, int width) {

		// mapRGBA is not refreshed first. The display system gets its start address as the
		// destination, and flushContent below copies the result back to the managed array.
		s managedAddressRGBA = com.fenreren.bosStackE.bosStackA.b.a(mapRGBA);

		synchronized (getMonitor()) {

			n context = graphicsContextWrapper.map(abstractGfxContext);
			if (!n.j((o) context) && !h.a(o.e(context))) {

				getDisplaySystem().getARGB(context, managedAddressRGBA.c(), screenRegionX, screenRegionY, screenRegionWidth, screenRegionHeight, scanLine, width);
				graphicsContextWrapper.flush();
			}
		}

		// Write the array content back
		flushContent(mapRGBA);

		com.fenreren.bosStackE.bosStackA.b.b(mapRGBA);
	}

	/**
	 * Returns the best match color usable with the current display color capacities from a given
	 * high color (RGB) color.
	 * 
	 * @param rgb
	 *            color in high color.
	 * @return best match color.
	 */
	public static int getDisplayColor(int rgb) {

		synchronized (getMonitor()) {
			return getDisplaySystem().getDisplayColor(rgb);
		}
	}

	/**
	 * Reset the image current area size to default value.
	 * @param abstractGfxContext
	 *            the abstract object referencing the graphics context image which clip will be
	 *            reseted.
	 */
	public static void resetClip(byte[] abstractGfxContext) {
		synchronized (getMonitor()) {

			n context = graphicsContextWrapper.map(abstractGfxContext);

			// A rejected context returns before the wrapper flush, so nothing is written back. The
			// clip and color setters below follow the same rule.
			if (n.j((o) context)) {
				return;
			}

			// Define physical clipping
			n.j(context);

			graphicsContextWrapper.flush();
		}
	}

	/**
	 * Set the physical clip area to the one specified by the arguments.<br>
	 *
	 * @param abstractGfxContext
	 *            the abstract object referencing the graphics context.
	 * @param x
	 *            x-coordinate of the top-left corner of the clip area.
	 * @param y
	 *            y-coordinate of the top-left corner of the clip area.
	 * @param width
	 *            with of the clip area.
	 * @param height
	 *            height of the clip area.
	 */
	public static void setClip(byte[] abstractGfxContext, int x, int y, int width, int height) {

		synchronized (getMonitor()) {

			n context = graphicsContextWrapper.map(abstractGfxContext);

			if (n.j((o) context)) {
				return;
			}

			n.c(context, x, y, width, height);

			graphicsContextWrapper.flush();
		}
	}

	/**
	 * Set a logical clip area to the one specified by the arguments.
	 * 
	 * @param abstractGfxContext
	 *           the abstract object referencing the graphics context which intersected area will be
	 *           fixed.
	 * @param x
	 *           x-coordinate of the top-left corner of the logical clip area.
	 * @param y
	 *           y-coordinate of the top-left corner of the logical clip area.
	 * @param width
	 *           width of the logical clip area.
	 * @param height
	 *           height of the logical clip area.
	 */
	public static void setSubClip(byte[] abstractGfxContext, int x, int y, int width, int height) {

		synchronized (getMonitor()) {

			// Retrieve the context
			n context = graphicsContextWrapper.map(abstractGfxContext);

			if (n.j((o) context)) {
				return;
			}

			// Define logical clipping
			n.d(context, x, y, width, height);

			graphicsContextWrapper.flush();
		}
	}

	/**
	 * Set the foreground color of the graphics context.
	 * 
	 * @param abstractGfxContext
	 *            the abstract object referencing the image foreground which color will be set.
	 * @param foreground
	 *            the color in which the foreground is set.
	 */
	public static void setForegroundColor(byte[] abstractGfxContext, int foreground) {

		synchronized (getMonitor()) {

			n context = graphicsContextWrapper.map(abstractGfxContext);

			if (n.j((o) context)) {
				return;
			}

			n.a(context, foreground);

			graphicsContextWrapper.flush();
		}
	}

	/**
	 * Set the background color of the graphics context.
	 * 
	 * @param abstractGfxContext
	 *            the abstract object referencing the image background which color will be set.
	 * @param background
	 *            the color in which the background is set.
	 * @param opaque
	 *            tells if the surface to paint will be opaque or not.
	 */
	public static void setBackgroundColor(byte[] abstractGfxContext, int background, boolean opaque) {
		synchronized (getMonitor()) {
			n context = graphicsContextWrapper.map(abstractGfxContext);
			if (n.j((o) context)) {
				return;
			}
			n.a(context, background, opaque);
			graphicsContextWrapper.flush();
		}
	}

	/**
	 * Sets the ellipsis value of the graphics context.
	 * 
	 * @param abstractGfxContext
	 *            the abstract object referencing the image in which ellipsis are drawn.
	 * @param startEllipsisLine
	 *            the ellipsis value to set.
	 */
	public static void setEllipsis(byte[] abstractGfxContext, int startEllipsisLine) {

		synchronized (getMonitor()) {

			n context = graphicsContextWrapper.map(abstractGfxContext);

			if (n.j((o) context)) {
				return;
			}

			n.d(context, startEllipsisLine);

			graphicsContextWrapper.flush();
		}
	}

	/**
	 * Create a new image from the given data. The data is first loaded as a raw image, and decoded
	 * when it is not one.
	 * @param imageData array source of byte data.
	 * @param offset offset of the image in the array.
	 * @param length length of the image in bytes.
	 * @param type encoding of the image.
	 * @param aliasRawImage alias containing the given image.
	 * @return the error status having occurred during execution.
	 */
	public static int loadImageFromBytes(byte[] imageData, int offset, int length, int type, byte[] aliasRawImage) {
		// Only the range offset to offset + length of imageData is refreshed.
		refreshContent(imageData, offset, length);
		int start = com.fenreren.bosStackE.bosStackA.b.a(imageData).c();

		// The source range runs from start + offset to start + offset + length. Example: start
		// 200, offset 16 and length 64 give 216 to 280.
		s managedAddressSource = new s(start + offset, start + offset + length, m.b());

		int retValue;

		byte imageType;
		// IMAGE_INTERNAL (-1) is passed on as the byte -128. Any other type is narrowed to its low
		// 8 bits, so 300 becomes 44.
		if (type == IMAGE_INTERNAL) {
			imageType = (byte) -128;
		} else {
			imageType = (byte) type;
		}

		synchronized (getMonitor()) {
			n idxValue = graphicsContextWrapper.map(aliasRawImage);

			// The raw attempt comes first, always with loadInRAM true here. A -3 result sends the
			// same source and length to the decoder.
			retValue = getDisplaySystem().loadRAWImage(managedAddressSource, length, false, true, imageType, idxValue);

			// Image was not raw
			if (retValue == -3) {
				// Decode image
				retValue = getDisplaySystem().loadImage(managedAddressSource,
						length,
						imageType,
						idxValue);
			}

			graphicsContextWrapper.flush();

			// Released inside the monitor after the wrapper flush, whatever the result.
			com.fenreren.bosStackE.bosStackA.b.b(imageData);


			return retValue;
		}
	}

	/**
	 * Load image
	 * @param abstractChar array of bytes representing the path of the image to load.
	 * @param length length of the array of bytes representing the path of the image to load.
	 * @param rawLoading when <code>false</code> the image is loaded as a raw image, otherwise it is decoded.
	 * @param uncompressFlag uncompress flag (so far not used).
	 * @param loadInRAM to load in RAM or not (so far not used).
	 * @param alias image alias
	 * @param aliasRef alias reference
	 * @return the error status having occurred during execution.
	 */
	public static int loadImageFromPath(byte[] abstractChar, int length, boolean rawLoading, boolean uncompressFlag, boolean loadInRAM, int alias, byte[] aliasRef) {

		// Retrieve characters managed addresses
		refreshContent(abstractChar, 0, length);

		// Reconstruct the name of image, without its trailing NUL
		String imageName = new String(abstractChar, 0, length - 1);

		byte imageType;
		// The alias argument is used as the image type: IMAGE_INTERNAL becomes -128, and other
		// values are narrowed to a byte.
		if (alias == IMAGE_INTERNAL) {
			imageType = (byte) -128;
		} else {
			imageType = (byte) alias;
		}

		// Load the raw data
		if (!rawLoading) {
			// rawLoading false selects the raw loader and true selects the decoder.
			return loadRawResourceImage(imageName, imageType, aliasRef);
		} else {
			return loadResourceImage(imageName, imageType, aliasRef);
		}

	}

	private static int loadRawResourceImage(String imageName, byte imageType, byte[] aliasRef) {
		// Only internal-type images are looked up by name. A match is written into aliasRef, when
		// given, and returns 0 without reading the resource again.
		if((byte) -128 == imageType) {
			// Check if this image is already loaded
			final com.fenreren.bosStackB.bosStackE.bosStackE.c rawImage = findLoadedImage(imageName);
			if (rawImage != null) {
				if (aliasRef != null) {
					synchronized (getMonitor()) {
						rawImage.a(aliasRef);
						// Written back inside the monitor, right after rawImage.a(aliasRef).
						flushContent(aliasRef);
					}
				}
				return 0;
			}
		}

		int retValue;

		// Retrieve raw resource
		byte[] rawData = HIL.getInstance().getResourceContent(imageName);
		if (rawData == null) {
			// -4 for a missing resource, checked before aliasRef.
			return -4;
		}

		// With a null aliasRef the call only checks that the resource exists and returns 0.
		// Nothing is loaded or tracked.
		if (aliasRef == null) {
			return 0;
		}

		// Retrieve image source as managed address
		s managedAddressSource = com.fenreren.bosStackE.bosStackA.b.a(rawData);

		synchronized (getMonitor()) {
			n idxValue = graphicsContextWrapper.map(aliasRef);

			// Internal-type images are loaded without a RAM copy, and only those are tracked
			// below. Every other type requests loadInRAM.
			boolean loadInRAM = ((byte) -128 != imageType);
			retValue = getDisplaySystem().loadRAWImage(managedAddressSource, rawData.length, false, loadInRAM,
					imageType, idxValue);
			// Track the loaded image when it is not copied in RAM
			if (retValue >= 0 && !loadInRAM) {
				// Tracked by the ID read from idxValue. A later load under the same ID replaces
				// the map entry, and findLoadedImage then finds the image by name.
				int id = o.b(idxValue);
				e entry = com.fenreren.bosStackB.bosStackE.s.b(id);

				// Create a raw image descriptor to track this loaded image
				com.fenreren.bosStackB.bosStackE.bosStackE.c rawImage = new com.fenreren.bosStackB.bosStackE.bosStackE.c(imageName, aliasRef, entry
						.c());

				entry.a(rawImage);

				// Map image for future access
				loadedImageMap.put(id, rawImage);
			}

			graphicsContextWrapper.flush();
		}

		// Released after the monitor on both the success and the failure result.
		com.fenreren.bosStackE.bosStackA.b.b(rawData);

		return retValue;
	}

	private static int loadResourceImage(String imageName, byte imageType, byte[] aliasRef) {

		int retValue;
		// Retrieve image resource
		byte[] imageData = HIL.getInstance().getResourceContent(imageName);
		if (imageData == null) {
			return -4;
		}

		if (aliasRef == null) {
			// As in loadRawResourceImage, a null aliasRef makes this a pure existence check that
			// returns 0.
			return 0;
		}

		// Retrieve image source as managed address
		s managedAddressSource = com.fenreren.bosStackE.bosStackA.b.a(imageData);

		synchronized (getMonitor()) {
			n idxValue = graphicsContextWrapper.map(aliasRef);

			retValue = getDisplaySystem().loadImage(managedAddressSource,
					imageData.length,
					imageType,
					idxValue);
			graphicsContextWrapper.flush();
		}


		com.fenreren.bosStackE.bosStackA.b.b(imageData);

		return retValue;
	}

	/**
	 * Load an image from the given Java {@link InputStream}. Not supported: always throws a
	 * {@link RuntimeException}.
	 * @param is the given {@link InputStream}.
	 * @param length the length of the image in bytes.
	 * @param decodeData the decoded data.
	 * @param aliasRawImage alias containing the given image.
	 * @return never returns.
	 */
	public static int loadImageFromMIS(InputStream is, int length, int[] decodeData, byte[] aliasRawImage) {
		throw new RuntimeException();
	}

	/**
	 * Convert an image depending on the underlying display.
	 * 
	 * @param rawBackupImageData abstract object referencing the first image.
	 * @param rawImageData abstract object referencing the second image.
	 * @return the error status having occurred during execution, 0 if an image does not exist.
	 */
	public static int convertImage(byte[] rawBackupImageData, int mode, int startColor, int endColor, int width, byte height, byte[] rawImageData) {

		int retValue;

		synchronized (getMonitor()) {
			o rawBackupImage = imageWrapper.map(rawBackupImageData);
			n rawImage = graphicsContextWrapper.map(rawImageData);

			// Check if images exists
			if (n.j(rawBackupImage) || n.j((o) rawImage)) {
				// If either image is missing, 0 is returned without calling the display system.
				retValue = 0;
			} else {
				retValue = getDisplaySystem().convertImage(rawBackupImage, mode, startColor, endColor, width, height, rawImage);

				imageWrapper.flush();
				graphicsContextWrapper.flush();
			}
		}

		return retValue;
	}

	/**
	 * Check if there is a transparency of an image.
	 * 
	 * @param abstractGfxContext
	 *            the abstract object referencing the image where transparency will be found.
	 * @return <code>true</code> if image found if transparent, otherwise if it false.
	 */
	public static boolean isTransparent(byte[] abstractGfxContext) {

		boolean retValue;

		synchronized (getMonitor()) {
			n rawImageData = graphicsContextWrapper.map(abstractGfxContext);

			// Check if images exists
			if (n.j((o) rawImageData)) {
				// Returning here releases the monitor, and no wrapper flush happens.
				return false;
			}

			retValue = getDisplaySystem().isTransparent(rawImageData);

			graphicsContextWrapper.flush();
		}

		return retValue;
	}

	/**
	 * Add an external font in the emulation.<br>
	 * <br>
	 * This first load the font from the resource name in rawFontData then pass this data to the
	 * current display system.
	 * 
	 * @param bufferName
	 *           the buffer containing the name of the resource.
	 * @param bufferLength
	 *           the length of the name of the resource.
	 * @param fontDescriptor
	 *           the abstract object tracking on this font descriptor data.
	 * @return the exit status.
	 */
	public static int addInternalFont(byte[] bufferName, int bufferLength, byte[] fontDescriptor) {

		// The name leaves out the last of the bufferLength bytes, so bufferLength 6 gives a 5-char
		// name. A bufferLength of 0 makes the String constructor throw.
		refreshContent(bufferName, 0, bufferLength);

		// Reconstruct the name of font
		String fontName = new String(bufferName, 0, bufferLength - 1);

		// Load raw data
		byte[] rawFontData = HIL.getInstance().getResourceContent(fontName);
		if (rawFontData == null) {
			// -4 for a missing resource; fontDescriptor is left unchanged.
			return -4;
		}

		// Retrieve source as managed address
		s rawFontDataManagedAddress = com.fenreren.bosStackE.bosStackA.b.a(rawFontData);

		// Retrieve font descriptor as managed address
		s managedFontDescriptor = com.fenreren.bosStackE.bosStackA.b.a(fontDescriptor);

		int retValue;

		synchronized (getMonitor()) {
			// Load font data
			retValue = getDisplaySystem().fillFontData(rawFontDataManagedAddress, new com.fenreren.bosStackB.bosStackD.e(managedFontDescriptor.c()));
		}

		// On success rawFontData stays referenced from fontMap and is not released. On failure it
		// is released and no ID is consumed.
		if (retValue == 0) {
			// Generate a new font ID
			int fontID = ++fontCounter;

			// Add raw data to the map
			fontMap.put(fontID, rawFontDataManagedAddress);

			// Put the font ID at index 0
			int fontIDIndex = managedFontDescriptor.c() + 0;
			// The ID goes into index 0 of the descriptor, the slot getFont reads. IDs grow from 0
			// and are never reused, because closeFont does not touch the counter.
			managedFontDescriptor.c(fontIDIndex, fontID);

			flushContent(fontDescriptor);
		} else {
			com.fenreren.bosStackE.bosStackA.b.b(rawFontData);
		}

		// fontDescriptor is released on both paths.
		com.fenreren.bosStackE.bosStackA.b.b(fontDescriptor);

		return retValue;
	}

	/**
	 * Gets the size (in bytes) of the header for system font data.
	 *  
	 * @return size (in byte) of the header for system font data.
	 */
	public static int getExternalFontHeaderSize() {
		int retValue;

		synchronized (getMonitor()) {
			// Always 0.
			retValue = 0;
		}

		return retValue;
	}

	/**
	 * Unload the internal font.
	 * 
	 * @param closedFontIndex
	 *           index position of the font to unload.
	 * @param imageName
	 *           unused.
	 */
	public static void closeFont(int closedFontIndex, boolean imageName) {
		synchronized (getMonitor()) {
			// The key stays in the map with a null value, so getFont and getFontDescriptor later
			// see null for this index.
			fontMap.put(closedFontIndex, null);
		}
	}

	/**
	 * Retrieve the descriptor of a font.
	 * 
	 * @param fontId
	 *           font Identifier.
	 * @param ptrFontDescriptor
	 *           pointer on the font descriptor data.
	 * @return the status returned by the display system.
	 */
	public static int getFontDescriptor(int fontId, byte[] ptrFontDescriptor, boolean rawFontIdentifier) {

		// Looked up outside the monitor. An unknown or closed ID passes null to the display
		// system.
		s fontObj = (s) fontMap.get(fontId);

		int retValue;

		synchronized (getMonitor()) {
			// Retrieve descriptor as managed address
			s managedDataBuffer = com.fenreren.bosStackE.bosStackA.b.a(ptrFontDescriptor);

			// Retrieve font descriptor data
			retValue = getDisplaySystem().getFontDescriptor(fontObj, managedDataBuffer);
			flushContent(ptrFontDescriptor);
			com.fenreren.bosStackE.bosStackA.b.b(ptrFontDescriptor);
		}

		return retValue;
	}

	/**
	 * Retrieve the chars ID supported by the given font.
	 * 
	 * @param ptrFont
	 *            the current font.
	 * @param ptrBuffer
	 *            character IDs.
	 * @return the status returned by the display system, <code>-6</code> for invalid external font
	 *         identifier.
	 */
	public static int getFontIdentifiers(byte[] ptrFont, int[] ptrBuffer) {
		// Reference on font
		s fontObj = getFont(ptrFont);

		if (fontObj == null) {
			return -6;
		}

		int retValue;

		synchronized (getMonitor()) {

			// Retrieve source as managed address
			s managedDataBuffer = com.fenreren.bosStackE.bosStackA.b.a(ptrBuffer);

			// Retrieve identifiers
			retValue = getDisplaySystem().getFontIdentifiers(fontObj, managedDataBuffer);

			// Convert each identifier
			for(int i = ptrBuffer.length; --i >= 0;) {
				// Every element of ptrBuffer is converted in place, from the last down to index 0,
				// regardless of retValue.
				ptrBuffer[i] = q.o(ptrBuffer[i]);
			}

			flushContent(ptrBuffer);
			com.fenreren.bosStackE.bosStackA.b.b(ptrBuffer);
		}

		return retValue;
	}

	/**
	 * Finds the width of the specified chars in the specified font and display.
	 * 
	 * @param ptrFont
	 *            the abstract object referencing the font.
	 * @param str
	 *            the pointer to the characters.
	 * @param offset
	 *            the offset of the first character.
	 * @param length
	 *            the number of characters in the string.
	 * @param abstractGfxContext
	 *            the abstract object referencing additional drawing information.
	 * @return the combined width of the the number of character starting from offset of the string
	 *         in the current font and display.
	 */
	public static int charsWidth(byte[] ptrFont, char[] str, int offset, int length, int[] abstractGfxContext) {
		// Reference on font
		s fontObj = getFont(ptrFont);

		if (fontObj == null) {
			return -6;
		}

		refreshContent(str, offset, length);

		// Use boundaries of all chars
		s managedAddressStr = com.fenreren.bosStackE.bosStackA.b.b(str);
		// Same two-bytes-per-char range as in drawChars. With length 0 the upper bound is startMA
		// - 1.
		int startMA = managedAddressStr.c() + offset * 2;

		int retValue;

		synchronized (getMonitor()) {
			retValue = getDisplaySystem().stringWidth(fontObj, new s(startMA, (startMA + (length) * 2 - 1), managedAddressStr), length, null);
			// Here str is released inside the monitor, unlike in the drawing methods.
			com.fenreren.bosStackE.bosStackA.b.c(str);
		}

		return retValue;
	}

	/**
	 * Returns the display system.
	 * 
	 * @return the displaySystem.
	 */
	public static LcdDisplayExtended getDisplaySystem() {
		// Null until the first successful initialization. Most methods here use it without a null
		// check.
		return displaySystem;
	}

	/**
	 * Hard refresh of the content - copy of the content from managed/owned memory if any.
	 * @param array array of bytes that needs to be refreshed (GC situation or other issue).
	 * @return <code>true</code> if the array is immortal, otherwise it is <code>false</code>.
	 */
	public static boolean refreshContent(byte[] array) {
		// A null array throws NullPointerException here, before HIL is called.
		return refreshContent(array, 0, array.length);
	}

	/**
	 * Hard refresh of the content - copy of the content from managed/owned memory if any.
	 * @param array array of bytes that needs to be refreshed (GC situation or other issue).
	 * @param start start index of the array referring to a memory address
	 * @param length length  referring the array and to a memory address
	 * @return <code>true</code> if the array is immortal, otherwise it is <code>false</code>.
	 */
	public static boolean refreshContent(byte[] array, int start, int length) {

		boolean result;

		// Retrieve native interface
		NativeInterface hil = HIL.getInstance();

		// Check if immortal content
		result = hil.isImmortal(array);

		// Immortal arrays take a separate HIL path. The returned flag can be passed to
		// flushContent(array, immortal) so HIL is not asked again.
		if (result) {
			hil.refreshImmortalContent(array, start, length);
		} else {
			hil.refreshContent(array, start, length);
		}

		return result;
	}

	/**
	 * Hard refresh of the content - copy of the content from managed/owned memory if any.
	 * @param array array of chars that needs to be refreshed (GC situation or other issue).
	 * @return <code>true</code> if the array is immortal, otherwise it is <code>false</code>.
	 */
	public static boolean refreshContent(char[] array) {
		return refreshContent(array, 0, array.length);
	}

	/**
	 * Hard refresh of the content - copy of the content from managed/owned memory if any.
	 * @param array array of chars that needs to be refreshed (GC situation or other issue).
	 * @param start start index of the array referring to a memory address
	 * @param length length  referring the array and to a memory address
	 * @return <code>true</code> if the array is immortal, otherwise it is <code>false</code>.
	 */
	public static boolean refreshContent(char[] array, int start, int length) {
		boolean result;

		// Retrieve native interface
		NativeInterface hil = HIL.getInstance();

		// Check if immortal content
		result = hil.isImmortal(array);

		// Sync the content
		if (result) {
			hil.refreshImmortalContent(array, start, length);
		} else {
			hil.refreshContent(array, start, length);
		}

		return result;
	}

	/**
	 * Hard refresh of the content - copy of the content from managed/owned memory if any.
	 * @param array
	 * @return <code>true</code> if the array is immortal, otherwise it is <code>false</code>.
	 */
	public static boolean refreshContent(int[] array) {
		boolean result;

		// Retrieve native interface
		NativeInterface hil = HIL.getInstance();

		// Check if immortal content
		result = hil.isImmortal(array);

		// int arrays are always refreshed whole; there is no range variant.
		if (result) {
			hil.refreshImmortalContent(array);
		} else {
			hil.refreshContent(array);
		}

		return result;
	}

	/**
	 * Flush the content to the managed/owned memory if any.
	 * <p>
	 * This method assumes that the array content has previously been refreshed.
	 * </p>
	 * @param array array of integer that needs to be flushed in owner memory.
	 * @see #refreshContent(int[])
	 */
	public static void flushContent(int[] array) {
		// Retrieve native interface
		NativeInterface hil = HIL.getInstance();

		flushContent(array, hil.isImmortal(array));
	}

	/**
	 * Flush the content to the managed/owned memory if any.
	 * <p>
	 * This method assumes that the array content has previously been refreshed.
	 * </p>
	 * @param array array of integer to flush in managed memory.
	 * @param immortal specifies if the array is immortal, this parameter is expected, so that it is not computed several times
	 * @see #refreshContent(int[])
	 */
	public static void flushContent(int[] array, boolean immortal) {
		// Retrieve native interface
		NativeInterface hil = HIL.getInstance();

		// Check if immortal content
		if (immortal) {
			// immortal must match what HIL reports for this array. flushContent(int[]) computes it
			// for callers that lack a refresh result.
			hil.flushImmortalContent(array);
		} else {
			hil.flushContent(array);
		}
	}

	/**
	 * Flush the content to the managed/owned memory if any.
	 * <p>
	 * This method assumes that the array content has previously been refreshed.
	 * </p>
	 * @param array array of byte to flush in managed memory.
	 * @see #refreshContent(byte[])
	 */
	public static void flushContent(byte[] array) {
		// Retrieve native interface
		NativeInterface hil = HIL.getInstance();

		flushContent(array, hil.isImmortal(array));
	}


	/**
	 * Flush the content to the managed/owned memory if any.
	 * <p>
	 * This method assumes that the array content has previously been refreshed.
	 * </p>
	 * @param array array of byte to flush in managed memory.
	 * @param immortal specifies if the array is immortal, this parameter is expected, so that it is not computed several times
	 * @see #refreshContent(byte[])
	 */
	public static void flushContent(byte[] array, boolean immortal) {
		// Retrieve native interface
		NativeInterface hil = HIL.getInstance();

		// Check if immortal content
		if (immortal) {
			hil.flushImmortalContent(array);
		} else {
			hil.flushContent(array);
		}
	}

	/**
	 * Get the static SMicroUIGraphicsContextWrapper.
	 * 
	 * @return the SMicroUIGraphicsContextWrapper.
	 */
	public static SMicroUIGraphicsContextWrapper getSMicroUIGraphicsContextWrapper() {
		// These getters return null until initAndGetNextGraphicsContextId has run.
		return graphicsContextWrapper;
	}

	/**
	 * Get the static SMicroUIImageWrapper.
	 * 
	 * @return the SMicroUIImageWrapper.
	 */
	public static SMicroUIImageWrapper getSMicroUIImageWrapper() {
		return imageWrapper;
	}

	/**
	 * Get the static software drawer.
	 * 
	 * @return the static software drawer.
	 */
	public static DisplaySystemWrapper.SoftwareDrawer getSoftwareDrawer() {
		return softwareDrawer;
	}


	/**
	 * Returns the display system monitor.
	 * 
	 * @return the display system monitor.
	 */
	public static Object getMonitor() {
		// The shared lock for the native display calls in this class. Holding it keeps one call's
		// map, display call and wrapper flush from interleaving with another's.
		return LLUIDisplay.Instance;
	}


	/**
	 * Try to retrieve an already loaded image by its name.
	 * 
	 * @param name
	 *            the name of the loaded image to find.
	 * @return the loaded image descriptor or null if not found.
	 */
	private static com.fenreren.bosStackB.bosStackE.bosStackE.c findLoadedImage(String name) {
		// A linear scan over all tracked images, returning the first one whose a(name) is true.
		// HashMap order is unspecified, so with duplicate names the returned entry is not fixed.
		for(Iterator it = loadedImageMap.values().iterator(); it.hasNext();) {
			com.fenreren.bosStackB.bosStackE.bosStackE.c raw = (com.fenreren.bosStackB.bosStackE.bosStackE.c) it.next();
			if (raw.a(name)) {
				return raw;
			}
		}
		return null;
	}
}
