/*
 * Stand-in for the Drawing library's painter (outside code): it keeps the
 * drawer that it hands the drawings to.
 */
package ej.drawing;

public class LLDWPainter {

	private static DWDrawing drawer;

	private LLDWPainter() {
	}

	public static void setDrawer(DWDrawing drawer) {
		LLDWPainter.drawer = drawer;
	}
}
