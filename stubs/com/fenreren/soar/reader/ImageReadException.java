/*
 * Stand-in for the image reader plug-in (outside code): an image file that
 * cannot be read.
 */
package com.fenreren.soar.reader;

public class ImageReadException extends Exception {

	public ImageReadException(String message) {
		super(message);
	}
}
