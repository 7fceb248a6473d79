package ej.microui.display;

/**
 * The drawer of the MicroUI drawings, which the painter hands the drawings to.
 */
public interface UIDrawing {
}
