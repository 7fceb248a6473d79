package com.fenreren.soar.bcv;

/**
 * The verdict of a bytecode verification, with its message.
 */
public class VerificationResult {

	public enum Status {
		OK, REJECTED
	}

	private final Status status;
	private final String message;

	public VerificationResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
