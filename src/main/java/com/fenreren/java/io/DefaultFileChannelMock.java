/*
 * Maps integer file ids to host RandomAccessFile objects and serves the file-channel natives over
 * them. Open resolves the device path to a host file, applies the mode and hands out the next id.
 * Every later call looks the id up and fails with an IOException once it has been closed. The
 * phased variants answer phase 0 with LLFS_OK and do the work in the other phase.
 */
package com.fenreren.java.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Simulator mock of the file channels: the natives of {@link DefaultFileChannel} (the check phase
 * 0 is answered at once, the operation phase does the work) and the channel API that
 * {@link FileSystem} forwards to, over files of the host under the mock's root.
 */
public class DefaultFileChannelMock {

	/**
	 * Shared by every channel; only open and close are synchronized.
	 */
	private static final Map<Integer, RandomAccessFile> FILES = new HashMap<>();

	/**
	 * Ids grow from 0 and are never reused after a close.
	 */
	private static int NextFileId = 0;

	private static RandomAccessFile file(int fileID) throws IOException {
		RandomAccessFile file = FILES.get(fileID);
		if (file == null) {
			throw new IOException("Bad file descriptor " + fileID);
		}
		return file;
	}

	public static synchronized int openNative(byte[] absoluteFileName, char mode) throws IOException {
		File f = FileSystem.getMachineLocalFile(absoluteFileName);
		RandomAccessFile file;
		try {
			// Mode 'R' opens read-only; every other mode opens read-write, which creates a missing
			// file. Failure to open returns LLFS_NOK instead of throwing.
			file = new RandomAccessFile(f, mode == 'R' ? "r" : "rw");
		} catch (FileNotFoundException e) {
			return FileSystem.LLFS_NOK;
		}
		// 'W' truncates the file and 'A' moves to its end; other modes start at position 0.
		if (mode == 'W') {
			file.setLength(0);
		} else if (mode == 'A') {
			file.seek(file.length());
		}
		FILES.put(NextFileId, file);
		// The post-increment returns the id just stored and then advances the counter.
		return NextFileId++;
	}

	public static int readByteNative(int fileID) throws IOException {
		return file(fileID).read();
	}

	public static int readNative(int fileID, byte[] data, int off, int length) throws IOException {
		// At end of file RandomAccessFile returns -1, which is passed through.
		return file(fileID).read(data, off, length);
	}

	public static void seekNative(int fileID, long pos) throws IOException {
		file(fileID).seek(pos);
	}

	public static long getFilePointerNative(int fileID) throws IOException {
		return file(fileID).getFilePointer();
	}

	public static void setLengthNative(int fileID, long newLength) throws IOException {
		file(fileID).setLength(newLength);
	}

	public static long lengthWithFdNative(int fileID) throws IOException {
		return file(fileID).length();
	}

	public static int availableNative(int fileID) throws IOException {
		// The remaining byte count is clamped to int: length 10 at pointer 3 gives 7, and more
		// than Integer.MAX_VALUE remaining gives Integer.MAX_VALUE.
		return (int) Math.min(Integer.MAX_VALUE, lengthWithFdNative(fileID) - getFilePointerNative(fileID));
	}

	public static synchronized void closeNative(int fileID) throws IOException {
		file(fileID).close();
		// The entry is removed only after close succeeds; if close throws, the id stays mapped.
		FILES.remove(fileID);
	}

	public static int writeNative(int fileID, byte[] b, int offset, int byteCount) throws IOException {
		file(fileID).write(b, offset, byteCount);
		// RandomAccessFile writes every byte or throws, so the requested count is returned.
		return byteCount;
	}

	public static void writeByteNative(int fileID, int oneByte) throws IOException {
		file(fileID).write(oneByte);
	}

	public static void flushNative(int fileID) throws IOException {
		// Syncing the descriptor forces the written bytes to storage.
		file(fileID).getFD().sync();
	}

	// The natives of DefaultFileChannel, phase 0 checks and phase 1 operates.

	public static int openNative(byte[] path, char mode, int phase) throws IOException {
		// Phase 0 returns LLFS_OK without touching any file.
		return phase == 0 ? FileSystem.LLFS_OK : openNative(path, mode);
	}

	public static int writeNative(int fd, byte[] data, int offset, int len, int phase) throws IOException {
		return phase == 0 ? FileSystem.LLFS_OK : writeNative(fd, data, offset, len);
	}

	public static int writeByteNative(int fd, int b, int phase) throws IOException {
		if (phase != 0) {
			writeByteNative(fd, b);
		}
		// Both phases return LLFS_OK, since the write returns no count.
		return FileSystem.LLFS_OK;
	}

	public static int readNative(int fd, byte[] data, int offset, int len, int phase) throws IOException {
		return phase == 0 ? FileSystem.LLFS_OK : readNative(fd, data, offset, len);
	}

	public static int readByteNative(int fd, int phase) throws IOException {
		return phase == 0 ? FileSystem.LLFS_OK : readByteNative(fd);
	}

	public static int closeNative(int fd, int phase) throws IOException {
		if (phase != 0) {
			closeNative(fd);
		}
		return FileSystem.LLFS_OK;
	}

	public static long skipNative(int fd, long len, int phase) throws IOException {
		if (phase == 0) {
			return FileSystem.LLFS_OK;
		}
		// The skip is capped by the bytes left: skipping 100 at pointer 20 of a 26-byte file moves
		// 6.
		long skipped = Math.min(len, availableNative(fd));
		seekNative(fd, getFilePointerNative(fd) + skipped);
		return skipped;
	}

	public static int availableNative(int fd, int phase) throws IOException {
		return phase == 0 ? FileSystem.LLFS_OK : availableNative(fd);
	}
}
