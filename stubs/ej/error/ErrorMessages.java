/*
 * Stand-in for the device VM's error message catalogs (outside code).
 */
package ej.error;

public interface ErrorMessages {

	String category();

	String messageAt(int code);
}
