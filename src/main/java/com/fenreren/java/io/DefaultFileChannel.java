package com.fenreren.java.io;

import com.fenreren.tools.ArrayTools;

import ej.bon.Immortals;
import ej.lang.Resource;
import ej.lang.ResourceManager;
import ej.sni.SNI;

import java.io.File;
import java.io.IOException;

/**
 * Class managing a file.
 * 
 */
public class DefaultFileChannel implements IFileChannel, Resource {

	/** Native channel associated to the opened file. */
	private int fd;

	private static final char LLFS_FILE_MODE_READ = 'R';
	private static final char LLFS_FILE_MODE_WRITE = 'W';
	private static final char LLFS_FILE_MODE_APPEND = 'A';

	/**
	 * The file is opened with a two-phase native call, check then operation. The pooled path
	 * buffer is released in the finally block on every path, including failures. The resource
	 * manager, when present, is told only after a successful open.
	 */
	public DefaultFileChannel(File file, OpenMode mode) throws IOException {
		// reserve a native name
		byte[] pathByte = FileSystemResources.reserveFileNameResource();

		try {
			char fileMode;

			// Translate the open mode
			if(mode == IFileChannel.OpenMode.APPEND) {
				fileMode = LLFS_FILE_MODE_APPEND;
			} else if(mode == IFileChannel.OpenMode.READ) {
				fileMode = LLFS_FILE_MODE_READ;
			} else{
				// Any other mode, including null, opens the file for writing.
				fileMode = LLFS_FILE_MODE_WRITE;
			}

			// Copy absolute path into the immortal buffer
			try {
				SNI.toCString(file.getAbsolutePath(), pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				// A path that does not fit the fixed-size name buffer is reported as an
				// IOException rather than an index error.
				throw new IOException(FileSystemResources.FS_FILENAME_LENGTH_TOO_LONG);
			}

			// Check if the operation is authorized
			openNative(pathByte, fileMode, GenericFileSystem.LLFS_EVENT_POST);
			// Perform the open operation
			fd = openNative(pathByte, fileMode, GenericFileSystem.LLFS_EVENT_RETRIEVE);

			// Check that the descriptor is valid
			if(fd <= GenericFileSystem.LLFS_NOK) {
				// Values at or below -2 are errors. The value -1 is kept as the closed marker that
				// every other method tests.
				throw new IOException("Open file failed");
			}

			// Notify the resource manager
			ResourceManager rm = ResourceManager.getResourceManager();
			if(rm != null) {
				rm.resourceCreated(this);
			}
		} finally {
			// release the path
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	public synchronized int write(byte[] data, int offset, int length) throws IOException {
		// save the fd into local var to avoid later accesses
		final int fd = this.fd;

		// check if stream has been closed
		if(fd == -1){
			throwClosedException();
		}

		// check data bounds
		ArrayTools.checkBounds(data, offset, length);

		// Check if data must be immortalized
		final boolean isImmortalData = Immortals.isImmortal(data);

		final byte[] writeData;
		// used only when writeData is immortal
		int writeDataOffset = 0;
		if(isImmortalData) {
			writeData = data;
			writeDataOffset = offset;
		} else {
			writeData = FileSystemResources.reserveIOResource();
		}

		// number of bytes written
		int totalBytesWriten = 0;
		// size of the immortal buffer
		final int immortalBufferSize = writeData.length;

		try {
			// Mortal data goes through the pooled immortal buffer in chunks. With the default
			// 4096-byte buffer, a 10000-byte write is sent as 4096, 4096 and 1808 bytes when each
			// native call writes everything it is given.
			while(length > 0) {
				// Used to split write when the immortal buffer is not big enough
				final int currentWriteSize = Math.min(length, immortalBufferSize);

				// Fill the immortal buffer only for mortal data
				if(!isImmortalData) {
					System.arraycopy(data, offset + totalBytesWriten, writeData, writeDataOffset, currentWriteSize);
				}

				// Do the native write
				writeNative(fd, writeData, writeDataOffset, currentWriteSize, GenericFileSystem.LLFS_EVENT_POST);
				// The check-phase result is ignored; only the phase 1 result is interpreted.
				int res = writeNative(fd, writeData, writeDataOffset, currentWriteSize, GenericFileSystem.LLFS_EVENT_RETRIEVE);

				// negative result is an error
				if(res < 0) {
					throw new IOException();
				}

				// nothing written, stop there
				if(res == 0) {
					// A zero-byte native write ends the loop and returns the partial count, so
					// callers must check the return value.
					break;
				}

				totalBytesWriten += res;
				length -= res;
				if(isImmortalData) {
					writeDataOffset += res;
				}
			}
		} finally {
			if(!isImmortalData) {
				// Release the buffer
				FileSystemResources.releaseIOResource(writeData);
			}
		}
		return totalBytesWriten;
	}

	public synchronized void write(int b) throws IOException {
		// save the fd into local var to avoid later accesses
		final int fd = this.fd;

		// check if stream has been closed
		if(fd == -1){
			throwClosedException();
		}

		// Do the native write
		writeByteNative(fd, b, GenericFileSystem.LLFS_EVENT_POST);
		int res = writeByteNative(fd, b, GenericFileSystem.LLFS_EVENT_RETRIEVE);

		// result is an error
		if(res != GenericFileSystem.LLFS_OK) {
			// Any nonzero result counts as a failure, not only negative ones.
			throw new IOException();
		}
	}

	public synchronized int read(byte[] data, int offset, int length) throws IOException {
		// save the fd into local var to avoid later accesses
		final int fd = this.fd;

		// check if stream has been closed
		if(fd == -1){
			throwClosedException();
		}

		// check bounds
		ArrayTools.checkBounds(data, offset, length);

		// requested length is 0, return immediately
		if(length == 0) {
			// A zero-length read returns 0 before any buffer is reserved, so it never reports end
			// of file.
			return 0;
		}

		// Check if data must be immortalize
		final boolean isImmortalData = Immortals.isImmortal(data);

		// used only when readData is immortal
		int readDataOffset = 0;
		byte[] readData;
		if(!isImmortalData) {
			readData = FileSystemResources.reserveIOResource();
		} else {
			readData = data;
			readDataOffset = offset;
		}

		int totalBytesRead = 0;
		// size of the immortal buffer
		final int immortalBufferSize = readData.length;

		try {
			// Reading continues until the requested length is filled or end of file is reached, so
			// a short native read is followed by another call.
			while(length > 0) {
				// max number of bytes to read
				final int currentReadSize = Math.min(length, immortalBufferSize);

				// native read
				readNative(fd, readData, readDataOffset, currentReadSize, GenericFileSystem.LLFS_EVENT_POST);
				int res = readNative(fd, readData, readDataOffset, currentReadSize, GenericFileSystem.LLFS_EVENT_RETRIEVE);

				// negative result is an error
				if(res <= GenericFileSystem.LLFS_NOK) {
					throw new IOException();
				}

				// end of file reached, stop there
				if(res == GenericFileSystem.LLFS_EOF) {
					break;
				}

				// copy back into the caller's array if required
				if(!isImmortalData) {
					// Copies from the start of the pooled buffer into the caller's array, just
					// after the bytes already read.
					System.arraycopy(readData, readDataOffset, data, offset + totalBytesRead, res);
				}
				else {
					readDataOffset += res;
				}
				totalBytesRead += res;

				length -= res;
			}
		} finally {
			if(!isImmortalData) {
				// Release the buffer
				FileSystemResources.releaseIOResource(readData);
			}
		}

		// End of file gives -1 only when nothing was read at all. Bytes read before end of file
		// come back as a normal count.
		return totalBytesRead == 0 ? -1 : totalBytesRead;
	}

	public synchronized int read() throws IOException {
		// save the fd into local var to avoid later accesses
		final int fd = this.fd;

		// check if stream has been closed
		if(fd == -1){
			throwClosedException();
		}

		// read the result
		readByteNative(fd, GenericFileSystem.LLFS_EVENT_POST);
		int res = readByteNative(fd, GenericFileSystem.LLFS_EVENT_RETRIEVE);

		// result is an error
		if(res <= GenericFileSystem.LLFS_NOK) {
			throw new IOException();
		}
		// Returns the byte value or -1 at end of file; only values at or below -2 raise.
		return res;
	}

	public void close() throws IOException {
		final int fd;
		synchronized (this) {
			fd = this.fd;
			if(fd == -1) {
				// Stream is already closed
				return;
			}
			// The descriptor is marked closed under the lock before the native close, so a
			// concurrent close returns early and other methods throw "Stream Closed". If
			// closeNative then fails, the channel still stays closed and the resource manager is
			// not notified.
			this.fd = -1;
		}

		// close the fd
		closeNative(fd, GenericFileSystem.LLFS_EVENT_POST);
		int res = closeNative(fd, GenericFileSystem.LLFS_EVENT_RETRIEVE);

		// error
		if(res != GenericFileSystem.LLFS_OK) {
			throw new IOException();
		}

		// Notify the resource manager
		ResourceManager rm = ResourceManager.getResourceManager();
		if(rm != null) {
			rm.resourceReclaimed(this);
		}
	}

	public synchronized long skip(long n) throws IOException {
		// save the fd into local var to avoid later accesses
		final int fd = this.fd;

		// check if stream has been closed
		if(fd == -1){
			throwClosedException();
		}

		if(n < 0) {
			// A negative count is rejected before any native call, wrapped in an IOException.
			throw new IOException(new IllegalArgumentException());
		}

		skipNative(fd, n, GenericFileSystem.LLFS_EVENT_POST);
		long res = skipNative(fd, n, GenericFileSystem.LLFS_EVENT_RETRIEVE);

		if(res == GenericFileSystem.LLFS_NOK) {
			// Only -2 is treated as an error; any other value is returned as the skipped count.
			throw new IOException();
		}

		return res;
	}

	public synchronized int available() throws IOException {
		// save the fd into local var to avoid later accesses
		final int fd = this.fd;

		// check if stream has been closed
		if(fd == -1){
			throwClosedException();
		}

		availableNative(fd, GenericFileSystem.LLFS_EVENT_POST);
		int res = availableNative(fd, GenericFileSystem.LLFS_EVENT_RETRIEVE);

		if(res == -1){
			// Here -1 signals an error, unlike the read methods where it means end of file.
			throw new IOException();
		}

		return res;
	}


	/**
	 * Opens the file specified by <code>path</code> with a specific <code>mode</code>.
	 *
	 * Call this function twice, first call with <code>phase=0</code> to check if the operation is granted
	 * and the second time with <code>phase=1</code> to perfom the operation.
	 *
	 * @param	path			The path to the file.
	 * @param 	mode			The open mode (<code>LLFS_FILE_MODE_READ</code>, <code>LLFS_FILE_MODE_WRITE</code>, <code>LLFS_FILE_MODE_APPEND</code>).
	 * @param	phase			The phase of the operation (check or operation), 0 for check, otherwhise for the operation
	 * @return					The file descriptor for the opened file, or a value lower than or equal to -2 if an error occurs.
	 */
	public static native int openNative(byte[] path, char mode, int phase);

	/**
	 * Writes <code>len</code> bytes contained in the <code>data</code> buffer to the file <code>fd</code>.
	 *
	 * Call this function twice, first call with <code>phase=0</code> to check if the operation is granted
	 * and the second time with <code>phase=1</code> to perfom the operation.
	 *
	 * @param 	fd				The file descriptor.
	 * @param 	data 			the buffer containing the bytes to be written.
	 * @param	offset			The index in <code>data</code> of the first byte to write.
	 * @param	len				The number of bytes to write.
	 * @param	phase			The phase of the operation (check or operation), 0 for check, otherwhise for the operation
	 * @return					The number of bytes written from 0 to <code>len</code>, or a negative value if an error occurs.
	 */
	public static native int writeNative(int fd, byte[] data, int offset, int len, int phase);

	/**
	 * Write one byte to the file <code>fd</code>.
	 *
	 * Call this function twice, first call with <code>phase=0</code> to check if the operation is granted
	 * and the second time with <code>phase=1</code> to perfom the operation.
	 *
	 * @param 	fd				The file descriptor.
	 * @param	b				The byte to be written.
	 * @param	phase			The phase of the operation (check or operation), 0 for check, otherwhise for the operation
	 * @return					0 if the byte is correctly written, another value if an error occurs.
	 */
	public static native int writeByteNative(int fd, int b, int phase);

	/**
	 * Reads <code>len</code> bytes of data from the file <code>fd</code> at current position into the byte array <code>data</code>.
	 *
	 * Call this function twice, first call with <code>phase=0</code> to check if the operation is granted
	 * and the second time with <code>phase=1</code> to perfom the operation.
	 *
	 * @param	fd				The file descriptor.
	 * @param 	data 			the read data.
	 * @param	offset			The index in <code>data</code> where the first byte read is stored.
	 * @param 	len 			the number of bytes to read.
	 * @param	phase			The phase of the operation (check or operation), 0 for check, otherwhise for the operation
	 * @return					The number of bytes actually read, -1 if the end of file is reached,
	 * 							or a value lower than or equal to -2 if an error occurs.
	 */
	public static native int readNative(int fd, byte[] data, int offset, int len, int phase);

	/**
	 * Reads one byte of data from the file <code>fd</code> at current position.
	 *
	 * Call this function twice, first call with <code>phase=0</code> to check if the operation is granted
	 * and the second time with <code>phase=1</code> to perfom the operation.
	 *
	 * @param	fd				The file descriptor.
	 * @param	phase			The phase of the operation (check or operation), 0 for check, otherwhise for the operation
	 * @return					The byte that is read, -1 if the end of file is reached,
	 * 							or a value lower than or equal to -2 if an error occurs.
	 */
	public static native int readByteNative(int fd, int phase);
	
	/**
	 * Closes the file associated to the <code>fd</code> descriptor.
	 *
	 * Call this function twice, first call with <code>phase=0</code> to check if the operation is granted
	 * and the second time with <code>phase=1</code> to perfom the operation.
	 *
	 * @param	fd				The file descriptor.
	 * @param	phase			The phase of the operation (check or operation), 0 for check, otherwhise for the operation
	 * @return					<code>0</code> if everything went OK, another value if an error occurs.
	 */
	public static native int closeNative(int fd, int phase);

	/**
	 * Skips <code>len</code> bytes and returns the number of bytes actually skipped.
	 * 
	 * Call this function twice, first call with <code>phase=0</code> to check if the operation is granted
	 * and the second time with <code>phase=1</code> to perfom the operation.
	 * @param fd				The file descriptor of the file where to skip
	 * @param len				The number of bytes to skip.
	 * @param phase				The phase of the operation (check or operation), 0 for check, otherwhise for the operation
	 * @return					The number of bytes actually skipped, or -2 if an error occurs.
	 *
	 */
	public static native long skipNative(int fd, long len, int phase);

	
	/**
	 * Returns the number of bytes available for reading starting from the current file position.
	 * @param fd				The file descriptor.
	 * @param phase				0 for the check phase and any other value for the effective operation phase.
	 * @return					The number of bytes between the current file position and the end of file,
	 * 							or -1 if an error occurs.
	 */
	public static native int availableNative(int fd, int phase);

	@Override
	public Object getSource() {
		return this;
	}

	@Override
	public synchronized void reclaim() {
		// cleanup native resource
		try {
			// close re-enters the same monitor. Its IOException is dropped because reclaim cannot
			// report it, and an already closed channel returns at once.
			this.close();
		} catch (IOException e) {
			// nothing possible to do here
		}

	}

	// helper method to raise exception on closed stream
	private static void throwClosedException() throws IOException {
		throw new IOException("Stream Closed");
	}

}
