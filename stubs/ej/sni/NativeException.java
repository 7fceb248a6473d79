/*
 * Stand-in for the device VM's NativeException (outside code): an unchecked
 * exception raised by a native, with its error code.
 */
package ej.sni;

public class NativeException extends RuntimeException {

	private final int errorCode;

	public NativeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
