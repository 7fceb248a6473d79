/*
 * Maps a NativeIOException from the TLS natives to a JDK exception whose message is looked up by
 * the native error code, keeping the native exception as the cause.
 */
package com.fenreren.support.net.ssl.util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import com.fenreren.support.net.ssl.SSLErrorConstants;
import com.fenreren.support.net.ssl.SSLErrorMessages;

import ej.error.Message;
import ej.sni.NativeIOException;

/**
 * Turns the errors of the TLS natives into the exceptions of the TLS API, with the TLS error messages.
 */
public class NativeIOExceptionHandler {

	private NativeIOExceptionHandler() {
	}

	private static String message(NativeIOException e) {
		return Message.at(SSLErrorMessages.getInstance(), e.getErrorCode());
	}

	public static SSLException generateNativeSSLException(NativeIOException e) {
		return new SSLException(message(e), e);
	}

	public static SSLHandshakeException generateNativeSSLHandshakeException(NativeIOException e) {
		// SSLHandshakeException has only a message constructor, so the cause is set afterwards
		// with initCause.
		SSLHandshakeException result = new SSLHandshakeException(message(e));
		result.initCause(e);
		return result;
	}

	public static IOException generateNativeIOException(NativeIOException e) {
		IOException result;
		switch (e.getErrorCode()) {
		// A timeout code becomes SocketTimeoutException and a reset code SocketException, so
		// callers can handle them as plain socket errors.
		case SSLErrorConstants.J_SOCKET_TIMEOUT:
			result = new SocketTimeoutException(message(e));
			break;
		case SSLErrorConstants.J_CONNECTION_RESET:
			result = new SocketException(message(e));
			break;
		default:
			// Returns at once because the SSLException already holds its cause; calling initCause
			// on it again would throw IllegalStateException.
			return generateNativeSSLException(e);
		}
		result.initCause(e);
		return result;
	}
}
