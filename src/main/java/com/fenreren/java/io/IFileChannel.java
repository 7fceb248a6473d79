package com.fenreren.java.io;

import java.io.IOException;

/**
 * A channel giving access to the content of a file.
 *
 */
public interface IFileChannel {
	
	/**
	 * The mode is chosen when the channel is created; GenericFileSystem.createFileChannel passes
	 * it unchanged to DefaultFileChannel.
	 */
	enum OpenMode{
		READ,
		WRITE,
		APPEND
	}

	/**
	 * Writes a series of bytes to this channel from a sub-array of bytes
	 * 
	 * @param b
	 *            the buffer that contains the data to be written
	 * @param offset
	 *            the index of the first byte in {@code b} to write
	 * @param length
	 *            the number of bytes to write
	 * @return the number of bytes written
	 * 
	 * @throws IOException
	 */
	int write(byte[] b, int offset, int length) throws IOException;

	/**
	 * Writes a byte to this channel.
	 * @param b
	 * @throws IOException
	 */
	void write(int b) throws IOException; 

	/**
	 * Reads a series of bytes from this channel into a sub-array of bytes.
	 * 
	 * @param b
	 *            the buffer into which the data is read
	 * @param offset
	 *            the index of the first byte in {@code b} to write
	 * @param length
	 *            the number of bytes to read
	 * @return the number of bytes read, or {@code -1} if the end of stream is
	 *         reached
	 * @throws IOException
	 */
	int read(byte[] b, int offset, int length) throws IOException;

	/**
	 * Reads a byte from this channel.
	 * 
	 * @return a byte from this channel
	 * @throws IOException
	 */
	int read() throws IOException;

	/**
	 * Closes this channel.
	 * 
	 * @throws IOException
	 *             if an error occurs
	 */
	void close() throws IOException;

	/**
	 * Skips the specified number of bytes in the input stream.
	 * @param n is positive if skipped to the end and negative if
	 * skipped to beginning
	 * @return		the actual number of bytes skipped
	 * @throws IOException
	 */
	long skip(long n) throws IOException;
	
	/**
	 * Returns an estimate of the number of bytes that can be read (or skipped
	 * over) from this input stream without blocking--which may be {@code 0}, or
	 * {@code 0} when the end of the stream has been reached.
	 * 
	 * @return an estimate of the number of bytes that can be read (or skipped
	 *         over) without blocking or {@code 0} when this input stream has
	 *         been exhausted
	 * @throws IOException
	 *             if an error occurs trying to determine the available bytes
	 */
	int available() throws IOException;

}
