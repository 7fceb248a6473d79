package com.fenreren.support.net.util;

import com.fenreren.errors.NetErrors;

import ej.error.Message;
import ej.sni.NativeIOException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Transforms a NativeIOException into the correct Exception according to the
 * Java API specification.<br>
 */
public class NativeIOExceptionHandler {

	/**
	 * Generates and returns a SocketException from the native exception.
	 * 
	 * @param e
	 *            The native exception.
	 * @return the equivalent SocketException.
	 */
	public static SocketException generateNativeSocketException(NativeIOException e) {
		final SocketException res = new SocketException(generateNativeIOExceptionMessage(e));
		// The native exception is attached as the cause so its error code stays available to
		// callers.
		res.initCause(e);
		return res;
	}

	/**
	 * Generates and returns an UnknownHostException from the native exception.
	 * 
	 * @param e
	 *            The native exception.
	 * @return the equivalent UnknownHostException.
	 */
	public static UnknownHostException generateNativeUnknownHostException(NativeIOException e) {
		final UnknownHostException res = new UnknownHostException(generateNativeIOExceptionMessage(e));
		res.initCause(e);
		return res;
	}

	/**
	 * Generates and returns a RuntimeException from the native exception.
	 * 
	 * @param e
	 *            The native exception.
	 * @return the equivalent RuntimeException.
	 */
	public static RuntimeException generateNativeRuntimeException(NativeIOException e) {
		final RuntimeException res = new RuntimeException(generateNativeIOExceptionMessage(e));
		res.initCause(e);
		return res;
	}

	/**
	 * Generates and returns a proper IOException associated with the specified
	 * native exception.
	 * 
	 * @param e
	 *            the native exception to convert to IOException.
	 * @return the converted IOException.
	 */
	public static IOException generateNativeIOException(NativeIOException e) {
		// The native error code selects both the message text and the exception type returned.
		final int errCode = e.getErrorCode();
		final String exceptionMsg = generateNativeIOExceptionMessage(e);

		// These error codes map to a plain IOException.
		if ((errCode == NetErrors.J_EACCES) || (errCode == NetErrors.J_ENETDOWN) || (errCode == NetErrors.J_ENETUNREACH) || (errCode == NetErrors.J_EINVAL) || (errCode == NetErrors.J_EMSGSIZE)
				|| (errCode == NetErrors.J_ENOMEM) || (errCode == NetErrors.J_EUNKNOWN)) {
			return new IOException(exceptionMsg, e);
		} else if (errCode == NetErrors.J_ETIMEDOUT) {
			final SocketTimeoutException res = new SocketTimeoutException(exceptionMsg);
			res.initCause(e);
			return res;
		} else if (errCode == NetErrors.J_EHOSTUNKNOWN) {
			final UnknownHostException res = new UnknownHostException(exceptionMsg);
			res.initCause(e);
			return res;
		} else if (errCode == NetErrors.J_NET_NATIVE_NOT_IMPLEMENTED) {
			// Code -23 is thrown here, not returned, so it escapes the caller as an unchecked
			// exception.
			throw new RuntimeException(exceptionMsg,e);
		} else {
			// Any code not listed above, including codes not known here, becomes a
			// SocketException.
			final SocketException res = new SocketException(exceptionMsg);
			res.initCause(e);
			return res;
		}
	}

	private static String generateNativeIOExceptionMessage(NativeIOException e) {
		final int errCode = e.getErrorCode();

		// The message is looked up by error code in the NetErrors message table.
		String exceptionMsg = Message.at(NetErrors.getInstance(), errCode);

		return exceptionMsg;
	}
}
