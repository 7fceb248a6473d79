package ej.kf;

/**
 * The stream of a feature is not in a format that a loader reads; the message gives the error code.
 */
public class InvalidFormatException extends Exception {

	public InvalidFormatException(int errorCode) {
		super("Invalid feature format: error " + errorCode);
	}
}
