package ej.microui.display;

import bosStackA.bosStackB.s;

import com.fenreren.bosStackE.bosStackA.b;
import com.fenreren.microbsp.microui.natives.NSystemDisplay;

public class DisplayUtilitiesNatives {

	/**
	 * Non-deprecated mode
	 */
	private static final int NON_DEPRECATED_MODE = 1;

	/**
	 * Retrieves the next flush region of the given graphics context.
	 * 
	 * @param currentGraphicsContext
	 *            the MicroUI graphics context
	 * @param flushBounds
	 *            an array of 4 integers, in the order x, y, width, height.
	 * @return false if the array holds fewer than 4 integers, true otherwise
	 */

	public static boolean getNextFlushBounds(byte[] currentGraphicsContext, int[] flushBounds) {
		// Too short an array is rejected before the lock is taken or any flush is issued.
		if (flushBounds.length < 4) {
			return false;
		}

		s region = b.a(flushBounds);
		//manage the drawing request of the UHAL	
		LLUIDisplay ll = LLUIDisplay.Instance;
		// The display instance lock keeps the drawing request and the read of the flush bounds
		// together.
		synchronized (ll) {
			if (ll.mapMicroUIGraphicsContext(currentGraphicsContext).requestDrawing()) {
				//retrieve the flush regions
				NSystemDisplay.getDisplaySystem().getFlushBounds(region);
			}
		}
		// Always flush the pending UHAL driver command flush
		NSystemDisplay.flushContent(flushBounds);
		b.b(flushBounds);
		return true;
	}

	/**
	 * Gets true if the implementation is deprecated
	 * 
	 * @param mode
	 *            mode
	 * @return true if is not the default mode (deprecated)
	 */
	public static boolean isDeprecated(int mode) {
		// Only mode 1 counts as non-deprecated. Every other value, including 0 and negatives, is
		// deprecated.
		switch (mode) {
		case NON_DEPRECATED_MODE:
			return false;
		default:
			return true;
		}
	}
}
