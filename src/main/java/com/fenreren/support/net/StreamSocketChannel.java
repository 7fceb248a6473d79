package com.fenreren.support.net;

import com.fenreren.support.net.natives.StreamSocketChannelNatives;
import com.fenreren.support.net.util.NativeIOExceptionHandler;
import com.fenreren.support.net.util.NetTracing;

import ej.bon.Constants;
import ej.bon.Util;
import ej.sni.NativeIOException;

import java.io.IOException;

/**
 * When core.trace.enabled is set, every native call in this class is bracketed by a trace begin
 * event and a trace end event.
 */
public class StreamSocketChannel extends SocketChannel {

    public StreamSocketChannel() throws IOException {
	super();
    }

    public StreamSocketChannel(int fd) throws IOException {
	super(fd);
    }

    @Override
    public boolean isStream() {
	return true;
    }

    /**
     * Reads up to <code>length</code> bytes into the buffer
     * <code>data</code> from the socket starting from <code>offset</code>.
     * The number of bytes read is returned.
     *
     * @param data Buffer in which to store the data
     * @param offset Where to begin storing data
     * @param length Maximum number of bytes to read
     * @param timeout positive amount of milliseconds to wait for data.
     * Negative or zero means infinite.
     * @throws IOException if the read fails
     * @return number of bytes read
     */
    public int read(byte[] data, int offset, int length, int timeout) throws IOException {
	// result stays 0 if the native read throws, so the trace end then records 0 bytes.
	int result = 0;
	try {
	    long absoluteTimeout = 0;
	    // The timeout becomes an absolute platform-time deadline, and 0 means wait without limit.
	    // For example, timeout 2000 at platform time 5000 gives deadline 7000.
	    if (timeout > 0) {
		absoluteTimeout = Util.platformTimeMillis() + timeout;
	    }
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEvent(3, this.nfd.getNativeFD(), offset, length);
	    }
	    result = StreamSocketChannelNatives.read(this.nfd.getNativeFD(), data, offset, length, absoluteTimeout);
	    return result;
	} catch (NativeIOException e) {
	    throw NativeIOExceptionHandler.generateNativeIOException(e);
	} finally {
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEventEnd(3, result);
	    }
	}
    }

    /**
     * Passes offset and length straight to the native write with no timeout and returns the count
     * it reports. result stays 0 for the trace if the call throws.
     */
    public int write(byte[] data, int offset, int length) throws IOException {
	int result = 0;
	try {
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEvent(4, this.nfd.getNativeFD(), offset, length);
	    }
	    result = StreamSocketChannelNatives.write(this.nfd.getNativeFD(), data, offset, length);
	    return result;
	} catch (NativeIOException e) {
	    throw NativeIOExceptionHandler.generateNativeIOException(e);
	} finally {
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEventEnd(4, result);
	    }
	}
    }

    /**
     * Returns the number of bytes available for reading in the socket.
     *
     * @return Returns the number of bytes available for reading in the socket
     * @throws IOException if the query fails
     */
    public int available() throws IOException {
	try {
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEvent(15, this.nfd.getNativeFD());
	    }
	    return StreamSocketChannelNatives.available(this.nfd.getNativeFD());
	} catch (NativeIOException e) {
	    throw NativeIOExceptionHandler.generateNativeIOException(e);
	} finally {
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEventEnd(15);
	    }
	}
    }

    /**
     * Tells the IO subsystem to accept a connection on the specified socket.
     * This method blocks until a connection occurs or the timeout expires.
     *
     * @param timeout positive amount of milliseconds to wait for the connection
     * to be established. Negative or zero means infinite.
     * @return Returns a new SocketChannel for the connection that has been
     * established
     * @throws IOException if the accept fails
     */
    public StreamSocketChannel accept(int timeout) throws IOException {
	try {
	    long absoluteTimeout = 0;
	    // The same deadline rule as read applies here: a positive timeout is added to the current
	    // platform time, and otherwise 0 means no limit.
	    if (timeout > 0) {
		absoluteTimeout = Util.platformTimeMillis() + timeout;
	    }
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEvent(14, this.nfd.getNativeFD());
	    }
	    int new_fd = StreamSocketChannelNatives.accept(this.nfd.getNativeFD(), absoluteTimeout);
	    // The accepted descriptor gets its own new channel, and this channel's descriptor is left
	    // unchanged.
	    StreamSocketChannel ssch = new StreamSocketChannel(new_fd);
	    return ssch;
	} catch (NativeIOException e) {
	    throw NativeIOExceptionHandler.generateNativeIOException(e);
	} finally {
	    if (Constants.getBoolean("core.trace.enabled")) {
		NetTracing.getTracer().recordEventEnd(14);
	    }
	}
    }
}
