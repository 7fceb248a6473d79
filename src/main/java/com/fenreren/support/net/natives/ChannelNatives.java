package com.fenreren.support.net.natives;

import com.fenreren.support.net.util.NativeIOExceptionHandler;
import com.fenreren.support.net.util.NetTracing;

import ej.bon.Constants;
import ej.sni.NativeIOException;

/**
 * Defines native calls for the management of sockets.<br>
 */
public class ChannelNatives {

	/**
	 * Flag indicating if the native part has already been initialized.
	 */
	private static boolean initialized = false;

	static {
		// Loading this class starts the native network layer. A failure there surfaces as a
		// RuntimeException thrown during class initialization.
		initializeNativePart();
	}

	/**
	 * Starts the platform-dependent network layer at most once. The other native classes call this
	 * from their own static blocks, so the stack is up before any of their native methods run.
	 */
	public static void initializeNativePart() {
		if (!initialized) {
			try {
				// Tracing is switched on or off by a build-time constant. The start and end events
				// bracket the native initialization call.
				if (Constants.getBoolean("core.trace.enabled"))
					NetTracing.getTracer().recordEvent(NetTracing.NET_INIT_EVENT);
				// A checked NativeIOException cannot leave a static initializer. It is rethrown
				// below as an unchecked RuntimeException that carries the native error message.
				initialize();
			} catch (NativeIOException e) {
				// Rethrows a RuntimeException
				throw NativeIOExceptionHandler.generateNativeRuntimeException(e);
			} finally {
				// The end event is recorded in finally so it always pairs with the start event,
				// even when initialize throws.
				if (Constants.getBoolean("core.trace.enabled"))
					NetTracing.getTracer().recordEventEnd(NetTracing.NET_INIT_EVENT);
			}
		}
		// Only reached when initialize did not throw. A failed start leaves the flag false, and
		// the next call retries the native initialization.
		initialized = true;
	}

	/**
	 * Initialization of the platform dependent layer of the library (on the C
	 * part).
	 * 
	 * @throws NativeIOException
	 *             if an error occurs when starting the network device.
	 */
	native public static void initialize() throws NativeIOException;

	/**
	 * Gets the specified socket option.
	 * 
	 * @param descriptor
	 *            underlying native descriptor.
	 * @param name
	 *            name of the options to get on the socket descriptor.
	 * @return value of the option.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getOption(int descriptor, int name) throws NativeIOException;

	/**
	 * Sets the specified socket option.
	 * 
	 * @param descriptor
	 *            underlying native descriptor.
	 * @param name
	 *            name of the options to set on the socket descriptor.
	 * @param value
	 *            value to set for the option.
	 * @throws NativeIOException
	 *             If an underlying network error occurs (random network
	 *             exceptions are not excluded e.g indoor cable unplugged).
	 */
	native public static void setOption(int descriptor, int name, int value) throws NativeIOException;

	/**
	 * Gets the specified socket option.
	 * 
	 * @param descriptor
	 *            underlying native descriptor.
	 * @param name
	 *            name of the options to get on the socket descriptor.
	 * @param value
	 *            buffer where the value is to be placed.
	 * @param length
	 *            size (in octets) of the data to return.
	 * @return actual size (in bytes) of the option value.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static int getOption(int descriptor, int name, byte[] value, int length) throws NativeIOException;

	/**
	 * Sets the specified socket option. Bytes ordering in the value param must
	 * be network bytes ordering.
	 * 
	 * @param descriptor
	 *            underlying native descriptor.
	 * @param name
	 *            name of the options to set on the socket descriptor.
	 * @param value
	 *            value to set for the option.
	 * @param length
	 *            in bytes of the value to set.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static void setOption(int descriptor, int name, byte[] value, int length) throws NativeIOException;

	/**
	 * Binds the specified local <code>address</code> and <code>port</code> to
	 * the socket whose corresponding descriptor is <code>descriptor</code>.
	 * 
	 * @param descriptor
	 *            the descriptor of the socket to bind locally.
	 * @param address
	 *            the address of the socket to bind locally.
	 * @param port
	 *            the port of the socket to bind locally.
	 * @param length
	 *            the length of the address in bytes.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static void bind(int descriptor, byte[] address, int port, int length) throws NativeIOException;

	/**
	 * Closes the socket whose corresponding descriptor is <code>descriptor</code>.
	 * 
	 * @param descriptor
	 *            the descriptor of the socket to close.
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static void closeNative(int descriptor) throws NativeIOException;

	/**
	 * Shuts down the socket whose corresponding descriptor is
	 * <code>descriptor</code>.
	 * 
	 * @throws NativeIOException
	 *             if an error occurs when communicating with the native layer.
	 */
	native public static void shutdown(int descriptor) throws NativeIOException;

	/**
	 * Puts the server socket in listening mode using a backlog for buffering
	 * incoming connection requests if needed.
	 * 
	 * @param descriptor
	 *            descriptor of the server socket.
	 * @param backlog
	 *            size of the connection requests queue.
	 * @throws NativeIOException
	 */
	native public static void listen(int descriptor, int backlog) throws NativeIOException;

}
