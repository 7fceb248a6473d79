package com.fenreren.java.io;

import ej.bon.Immortals;
import ej.sni.PoolOfImmortalByteBuffers;

/**
 * Embedded file system resource manager.
 * 
 */
public class FileSystemResources {

	/** Prefix */
	private static final String FS_RESOURCES_PACKAGE_PREFIX = "com.fenreren.fs.embedded.resources.";
	/** Error message */
	public static final String FS_FILENAME_LENGTH_TOO_LONG = "filename length is too long";
	
	/** IO buffers */
	public static final PoolOfImmortalByteBuffers IO_BUFFERS = new PoolOfImmortalByteBuffers(getMaxRW(), getRWBufferSize());
	/** File name buffer*/
	public static final PoolOfImmortalByteBuffers FILENAME_BUFFERS = new PoolOfImmortalByteBuffers(getMaxFileAccess(), getMaxFileLength());
	/** Length of the date buffer ie year, month, day, hour, min and sec */
	public final static int DATE_BUFFER_LENGTH = 6;
	/** RTC buffer*/
	public static final int[] DATE_BUFFER = (int[]) Immortals.setImmortal(new int[DATE_BUFFER_LENGTH]);

	/** Default max file access 	*/
	private static final int DEFAULT_MAX_FILE_ACCESS = 2;      
	/** Default max file path length */
	private static final int DEFAULT_MAX_FILE_PATH_LENGTH = 256;
	/** Default max Input/Output operation*/
	private static final int DEFAULT_MAX_IO_OPERATION_ACCESS = 2;
	/** Default buffer size for Input/Output operation*/
	private static final int DEFAULT_MAX_IO_BUFFER_SIZE = 4096;
	
	/**
	 * @return Return the max allowed access to the file system.
	 */
	public static int getMaxFileAccess() {
		// These are read once, when the class initializes the pools. The defaults are compile-time
		// constants, so declaring them after the pool fields does not change the values used.
		return Integer.getInteger(FS_RESOURCES_PACKAGE_PREFIX+"io.file.max.access", DEFAULT_MAX_FILE_ACCESS );
	}
	
	/**
	 * @return Return the maximum length of a file path.
	 */
	public static int getMaxFileLength() {
		// This is the byte size of each path buffer; the default is 2 buffers of 256 bytes each.
		return Integer.getInteger(FS_RESOURCES_PACKAGE_PREFIX+"io.file.max.path.length", DEFAULT_MAX_FILE_PATH_LENGTH);
	}

	/**
	 * @return Maximum R/W accesses to the file systems.
	 */
	private static int getMaxRW() {
		// The pool holds this many I/O buffers; the default is 2 buffers of 4096 bytes each.
		return Integer.getInteger(FS_RESOURCES_PACKAGE_PREFIX+"io.max.rw", DEFAULT_MAX_IO_OPERATION_ACCESS);
	}

	/**
	 * @return The buffer size for read/write operation in the file system.
	 */
	private static int getRWBufferSize() {
		return Integer.getInteger(FS_RESOURCES_PACKAGE_PREFIX+"io.rw.buffer.size", DEFAULT_MAX_IO_BUFFER_SIZE);
	}

	/**
	 * Reserve an io buffer from the pool.
	 * @return A resource buffer.
	 */
	public static byte[] reserveIOResource() {
		return (byte[]) IO_BUFFERS.reserve();
	}

	/**
	 * Release an io buffer.
	 * @param resource Resource to release.
	 */
	public static void releaseIOResource(byte[] resource) {
		// Callers release in a finally block, so the pool gets each buffer back even when an
		// operation fails.
		IO_BUFFERS.release(resource);
	}

	/**
	 * Reserve a filename buffer.
	 * @return A resource buffer.
	 */
	public static byte[] reserveFileNameResource() {
		return (byte[]) FILENAME_BUFFERS.reserve();
	}

	/**
	 * Release a file name resources.
	 * @param resource Resource to release.
	 */
	public static void releaseFileNameResource(byte[] resource) {
		FILENAME_BUFFERS.release(resource);
	}
}
