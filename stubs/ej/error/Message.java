/*
 * Stand-in for the device VM's error message formatter (outside code).
 */
package ej.error;

public class Message {

	private Message() {
	}

	/** Formats an error of a catalog as "category:code message". */
	public static String at(ErrorMessages messages, int code) {
		return messages.category() + ':' + code + ' ' + messages.messageAt(code);
	}
}
