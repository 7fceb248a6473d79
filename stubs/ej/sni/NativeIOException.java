/*
 * Stand-in for the device VM's NativeIOException (outside code): an
 * IOException raised by a native, with its error code.
 */
package ej.sni;

import java.io.IOException;

public class NativeIOException extends IOException {

	private final int errorCode;

	public NativeIOException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	public NativeIOException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
