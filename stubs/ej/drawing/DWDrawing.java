/*
 * Stand-in for the Drawing library's engine interface (outside code): the
 * drawer of its drawings.
 */
package ej.drawing;

public interface DWDrawing {
}
