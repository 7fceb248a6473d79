/*
 * Maps embedded file-system natives onto a host directory named by a system property, returning
 * LLFS status codes. Each path-based native turns its byte path into a host File through
 * getMachineLocalFile, which refreshes the buffer through HIL, canonicalizes the path and prefixes
 * WORKING_DIR. Directory listing shares three static maps keyed by the id from opendirNative:
 * readdirNative lists the directory on its first call and then advances a cursor, and
 * closedirNative clears all three entries. File-handle natives are forwarded to
 * DefaultFileChannelMock. Dates cross the boundary as six little-endian ints, written and flushed
 * by lastModifiedNative and refreshed and read by setLastModifiedNative.
 */
package com.fenreren.java.io;

import com.fenreren.hil.HIL;

import ej.sni.NativeException;
import ej.sni.NativeIOException;
import ej.sni.SNI;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FileSystem {
	
	/** next dir id available */
	private static int NextDirectoryId = 0;
	
	/** Opened directories */
	private static Map<Integer, File> OpenedDirectories = new HashMap<Integer, File>();
	
	/** result listed files of each opened directory, populated by the first call to {@link #readdirNative(int, byte[])} */
	private static Map<Integer, String[]> ListedDirectoryFiles = new HashMap<Integer, String[]>();
	
	/** index of the current read file in the listed files of each opened directory */
	private static Map<Integer, Integer> LastListedDirectoryFileIndex = new HashMap<Integer, Integer>();

	/** Name of the property giving the location of the root (working) directory for the mock file implementation. */
	private static final String MOCK_FS_ROOT_PROPERTY = "com.fenreren.fs.embedded.mock.root";

	/** Name of the property giving the maximum path length. */
	private static final String MOCK_FS_MAX_PATH_LENGTH_PROPERTY = "fs.mock.max.path.length";

	/**
	 * Read once when the class loads; it is null when the property is unset, which
	 * initializeNative rejects.
	 */
	public static final String WORKING_DIR = System.getProperty(MOCK_FS_ROOT_PROPERTY);

	/** Default maximum length of a path. */
	private static final int DEFAULT_MAX_PATH_LENGTH = 256;

	/* LLFS constants. */
	static final int LLFS_OK = 0;
	static final int LLFS_EOF = -1;
	static final int LLFS_NOK = -2;
	static final int LLFS_NOT_CREATED = -3;
	/**
	 * The access values are matched one at a time in switches, so a combined value such as 6 falls
	 * to the default case and gets LLFS_NOK.
	 */
	private static final int LLFS_ACCESS_READ = 4;
	private static final int LLFS_ACCESS_WRITE = 2;
	private static final int LLFS_ACCESS_EXECUTE = 1;
	private static final int LLFS_PERMISSION_OWNER_ONLY = 0;
	private static final int LLFS_PERMISSION_ALL = 1;
	private static final int LLFS_PERMISSION_ENABLE = 0;
	@SuppressWarnings("unused")
	private static final int LLFS_PERMISSION_DISABLE = 1;
	private static final int INT_SIZE = 4;
	/**
	 * The date buffer holds six consecutive 4-byte ints in the order year, month, day, hour,
	 * minute, second, so it must be at least 24 bytes long.
	 */
	private static final int LLFS_date_t_offsetof_YEAR = 0;
	private static final int LLFS_date_t_offsetof_MONTH = 4;
	private static final int LLFS_date_t_offsetof_DAY = 8;
	private static final int LLFS_date_t_offsetof_HOUR = 12;
	private static final int LLFS_date_t_offsetof_MINUTE = 16;
	private static final int LLFS_date_t_offsetof_SECOND = 20;
	/**
	 * Selectors for getSpaceSizeNative; any other value makes it throw.
	 */
	public static final int LLFS_FREE_SPACE = 0;
	public static final int LLFS_TOTAL_SPACE = 1;
	public static final int LLFS_USABLE_SPACE = 2;

	public static int initializeNative() {
		if (WORKING_DIR == null) {
			throw new NativeException(LLFS_NOK,
					"Working directory path is not defined in property " + MOCK_FS_ROOT_PROPERTY);
		}
		File workingDir = new File(WORKING_DIR);
		// Only existence is checked, so a plain file at the root path passes; a missing root is
		// created together with any missing parents.
		if (!workingDir.exists()) {
			if (!new File(WORKING_DIR).mkdirs()) {
				throw new NativeException(LLFS_NOK, "Cannot create working directory " + WORKING_DIR);
			}
		}
		return LLFS_OK;
	}

	public static int lastModifiedNative(byte[] fileName, byte[] date) {
		// File.lastModified returns 0 for a missing file, which yields the epoch expressed in the
		// host's default time zone.
		long l = getMachineLocalFile(fileName).lastModified();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l);
		writeInt(date, LLFS_date_t_offsetof_SECOND, c.get(Calendar.SECOND));
		writeInt(date, LLFS_date_t_offsetof_MINUTE, c.get(Calendar.MINUTE));
		writeInt(date, LLFS_date_t_offsetof_HOUR, c.get(Calendar.HOUR_OF_DAY));
		writeInt(date, LLFS_date_t_offsetof_DAY, c.get(Calendar.DAY_OF_MONTH));
		// Calendar months are zero-based, so January is written as 0; setLastModifiedNative reads
		// the value back the same way, keeping the round trip consistent.
		writeInt(date, LLFS_date_t_offsetof_MONTH, c.get(Calendar.MONTH));
		writeInt(date, LLFS_date_t_offsetof_YEAR, c.get(Calendar.YEAR));
		HIL.getInstance().flushContent(date);
		return LLFS_OK;
	}

	public static int setReadOnlyNative(byte[] fileName) {
		return getMachineLocalFile(fileName).setReadOnly() ? LLFS_OK : LLFS_NOK;
	}

	public static int createNative(byte[] relativeFileName) throws IOException {
		try {
			// createNewFile returns false when the file already exists, and that case gets
			// LLFS_NOT_CREATED rather than a failure code; I/O errors are rethrown as
			// NativeIOException with LLFS_NOK.
			if (getMachineLocalFile(relativeFileName).createNewFile()) {
				return LLFS_OK;
			} else {
				return LLFS_NOT_CREATED;
			}
		} catch (IOException e) {
			throw new NativeIOException(LLFS_NOK, e.getMessage(), e);
		}
	}

	public static synchronized int opendirNative(byte[] absoluteFileName) {
		File f = getMachineLocalFile(absoluteFileName);
		// A missing path or a plain file yields LLFS_NOK (-2), which cannot clash with an id while
		// ids stay non-negative.
		if (f.exists() && f.isDirectory()) {
			int _id = NextDirectoryId++;
			OpenedDirectories.put(_id, f);
			return _id;
		} else {
			return LLFS_NOK;
		}
	}

	public static synchronized int readdirNative(int dirID, byte[] entryName) {
		int ret = LLFS_NOK;

		File f = OpenedDirectories.get(dirID);
		if (f != null) {

			// Each open directory id has its own cursor. The first read after opendirNative lists
			// the directory, and closedirNative drops the cursor.
			String[] listedDirectoryFiles = ListedDirectoryFiles.get(dirID);
			if (listedDirectoryFiles == null) {
				// dir has never been listed
				listedDirectoryFiles = f.list();
				if (listedDirectoryFiles == null) {
					listedDirectoryFiles = new String[0];
				}
				ListedDirectoryFiles.put(dirID, listedDirectoryFiles);
				LastListedDirectoryFileIndex.put(dirID, 0);
			}
			int lastListedDirectoryFileIndex = LastListedDirectoryFileIndex.get(dirID);

			// see if we can continue listing
			if (lastListedDirectoryFileIndex >= listedDirectoryFiles.length) {
				// no more nodes
				ret = LLFS_NOK;
			} else {
				// not finished with listing
				byte[] bytes = listedDirectoryFiles[lastListedDirectoryFileIndex].getBytes();

				System.arraycopy(bytes, 0, entryName, 0, bytes.length);
				entryName[bytes.length] = 0;
				
				HIL.getInstance().flushContent(entryName);				
				// The cursor moves only after a name has been copied, so each entry is returned
				// exactly once per open.
				LastListedDirectoryFileIndex.put(dirID, lastListedDirectoryFileIndex + 1);
				ret = LLFS_OK;
			}
		}
		return ret;

	}

	public static synchronized int closedirNative(int dirID) {
		// Removing an id that is not open changes nothing, and the call still returns LLFS_OK.
		OpenedDirectories.remove(Integer.valueOf(dirID));
		ListedDirectoryFiles.remove(Integer.valueOf(dirID));
		LastListedDirectoryFileIndex.remove(Integer.valueOf(dirID));
		return LLFS_OK;
	}

	public static int renameToNative(byte[] nowFileName, byte[] newFileName) {
		HIL.getInstance().refreshContent(newFileName);
		File source = getMachineLocalFile(nowFileName);
		return source.renameTo(getMachineLocalFile(newFileName)) ? LLFS_OK : LLFS_NOK;
	}

	public static long lengthNative(byte[] fileName) {
		// File.length gives 0 for a missing file, so this result alone cannot tell a missing file
		// from an empty one.
		return getMachineLocalFile(fileName).length();
	}

	public static int existNative(byte[] fileName) {
		File f = getMachineLocalFile(fileName);
		return f.exists() ? LLFS_OK : LLFS_NOK;
	}

	public static int mkdirNative(byte[] fileName) {
		File f = getMachineLocalFile(fileName);
		return f.mkdir() ? LLFS_OK : LLFS_NOK;
	}

	public static int isHiddenNative(byte[] fileName) {
		File f = getMachineLocalFile(fileName);
		return f.isHidden() ? LLFS_OK : LLFS_NOK;
	}

	public static int isDirectoryNative(byte[] fileName) {
		File f = getMachineLocalFile(fileName);
		return f.isDirectory() ? LLFS_OK : LLFS_NOK;
	}

	public static int isFileNative(byte[] fileName) {
		File f = getMachineLocalFile(fileName);
		return f.isFile() ? LLFS_OK : LLFS_NOK;
	}

	public static long getSpaceSizeNative(byte[] absoluteFileName, int spaceType) {
		File f = getMachineLocalFile(absoluteFileName);

		switch (spaceType) {
		case LLFS_FREE_SPACE:
			return f.getFreeSpace();

		case LLFS_TOTAL_SPACE:
			return f.getTotalSpace();

		case LLFS_USABLE_SPACE:
			return f.getUsableSpace();

		default:
			// The rejected selector itself becomes the exception's error code.
			throw new NativeException(spaceType, "Invalid space type " + spaceType);
		}

	}

	public static int setLastModifiedNative(byte[] fileName, byte[] date) {
		File f = getMachineLocalFile(fileName);
		HIL.getInstance().refreshContent(date);

		Calendar c = Calendar.getInstance();
		// Calendar.getInstance starts from the current time, so milliseconds are zeroed because
		// the buffer carries only whole seconds; every other field is then overwritten from the
		// buffer.
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.YEAR, readInt(date, LLFS_date_t_offsetof_YEAR));
		c.set(Calendar.MONTH, readInt(date, LLFS_date_t_offsetof_MONTH));
		c.set(Calendar.DAY_OF_MONTH, readInt(date, LLFS_date_t_offsetof_DAY));
		c.set(Calendar.HOUR_OF_DAY, readInt(date, LLFS_date_t_offsetof_HOUR));
		c.set(Calendar.MINUTE, readInt(date, LLFS_date_t_offsetof_MINUTE));
		c.set(Calendar.SECOND, readInt(date, LLFS_date_t_offsetof_SECOND));

		return f.setLastModified(c.getTimeInMillis()) ? LLFS_OK : LLFS_NOK;
	}

	public static int deleteNative(byte[] fileName) {
		File f = getMachineLocalFile(fileName);
		try {
			// Canonical forms are compared so that any spelling that resolves to the root, such as
			// "/" or "/.", is refused; a failure to canonicalize also yields LLFS_NOK.
			if (f.getCanonicalFile().equals(new File(WORKING_DIR).getCanonicalFile())) {
				// the working directory itself cannot be deleted
				return LLFS_NOK;
			}

			// File.delete fails on a non-empty directory, so directories must be emptied first.
			return f.delete() ? LLFS_OK : LLFS_NOK;
		} catch (IOException e) {
			return LLFS_NOK;
		}
	}

	public static int checkAccessNative(byte[] fileName, int access) {
		File f = getMachineLocalFile(fileName);
		switch (access) {
		case LLFS_ACCESS_READ:
			return f.canRead() ? LLFS_OK : LLFS_NOK;

		case LLFS_ACCESS_WRITE:
			return f.canWrite() ? LLFS_OK : LLFS_NOK;

		case LLFS_ACCESS_EXECUTE:
			return f.canExecute() ? LLFS_OK : LLFS_NOK;

		default:
			return LLFS_NOK;
		}

	}

	public static int setPermissionNative(byte[] fileName, int access, int enable, int owner) {
		File f = getMachineLocalFile(fileName);

		switch (access) {
		case LLFS_ACCESS_READ:
			// enable equal to 0 grants the right and any other value revokes it; owner equal to 0
			// limits the change to the owner, and any other value applies it to all users.
			return f.setReadable(enable == LLFS_PERMISSION_ENABLE, owner == LLFS_PERMISSION_OWNER_ONLY) ? LLFS_OK
					: LLFS_NOK;

		case LLFS_ACCESS_WRITE:
			return f.setWritable(enable == LLFS_PERMISSION_ENABLE, owner == LLFS_PERMISSION_OWNER_ONLY) ? LLFS_OK
					: LLFS_NOK;

		case LLFS_ACCESS_EXECUTE:
			return f.setExecutable(enable == LLFS_PERMISSION_ENABLE, owner == LLFS_PERMISSION_OWNER_ONLY) ? LLFS_OK
					: LLFS_NOK;

		default:
			return LLFS_NOK;
		}
	}

	static File getMachineLocalFile(byte[] jpfAbsolutePath) {
		HIL.getInstance().refreshContent(jpfAbsolutePath);
		String p = SNI.toJavaString(jpfAbsolutePath);

		// try to clean this path
		File f = new File(p);
		try {
			// Canonicalizing removes "." and ".." segments; a relative input would first be
			// resolved against the host's current directory. For example, "/dir/../a.txt" becomes
			// "/a.txt".
			p = f.getCanonicalPath();

			// A result that still begins with "/.." is canonicalized a second time before it is
			// mapped.
			if (p.startsWith("/..")) {
				f = new File(p);
				p = f.getCanonicalPath();
			}
		} catch (IOException e) {
		}

		// Dropping everything before the first separator strips a host drive prefix such as "C:",
		// so "/a.txt" maps to WORKING_DIR + "/a.txt"; if canonicalization failed and the raw
		// string has no separator, substring throws.
		p = p.substring(p.indexOf(File.separatorChar));
		p = WORKING_DIR + p;
		return new File(p);
	}

	/**
	 * File ids for these calls come from DefaultFileChannelMock and are interpreted there; this
	 * class adds no checks of its own.
	 */
	public static int openNative(byte[] absoluteFileName, char mode) throws IOException {
		return DefaultFileChannelMock.openNative(absoluteFileName, mode);
	}

	public static int readByteNative(int fileID) throws IOException {
		return DefaultFileChannelMock.readByteNative(fileID);
	}

	public static int readNative(int fileID, byte[] data, int off, int length) throws IOException {
		return DefaultFileChannelMock.readNative(fileID, data, off, length);
	}

	public static void seekNative(int fileID, long pos) throws IOException {
		DefaultFileChannelMock.seekNative(fileID, pos);
	}

	public static long getFilePointerNative(int fileID) throws IOException {
		return DefaultFileChannelMock.getFilePointerNative(fileID);
	}

	public static void setLengthNative(int fileID, long newLength) throws IOException {
		DefaultFileChannelMock.setLengthNative(fileID, newLength);
	}

	public static long lengthWithFdNative(int fileID) throws IOException {
		return DefaultFileChannelMock.lengthWithFdNative(fileID);
	}

	public static int availableNative(int fileID) throws IOException {
		return DefaultFileChannelMock.availableNative(fileID);
	}

	public static void closeNative(int fileID) throws IOException {
		DefaultFileChannelMock.closeNative(fileID);
	}

	public static int writeNative(int fileID, byte[] b, int offset, int byteCount) throws IOException {
		return DefaultFileChannelMock.writeNative(fileID, b, offset, byteCount);
	}

	public static void writeByteNative(int fileID, int oneByte) throws IOException {
		DefaultFileChannelMock.writeByteNative(fileID, oneByte);
	}

	public static void flushNative(int fileID) throws IOException {
		DefaultFileChannelMock.flushNative(fileID);

	}

	/**
	 * Returns the maximum path length.
	 * <p>
	 * Gives the max number of bytes the path could contain including '\0'.
	 * <p>
	 * The default maximum is {@value #DEFAULT_MAX_PATH_LENGTH} bytes.
	 * <p>
	 * Default max path length can be set with the system property
	 * <code>fs.mock.max.path.length</code>.
	 *
	 * @return the max number of bytes the path could contain including '\0'.
	 */
	public static int getMaxPathLength() {
		// Integer.getInteger falls back to the default both when the property is missing and when
		// it does not parse as an integer.
		return Integer.getInteger(MOCK_FS_MAX_PATH_LENGTH_PROPERTY, DEFAULT_MAX_PATH_LENGTH);
	}

	private static void writeInt(byte[] array, int offset, int value) {
		// The value's bytes are stored least significant first, whatever the local names suggest;
		// for example, 300 (0x012C) is stored as 2C 01 00 00.
		int bLL = ((value >> 24) & 0xFF);
		int bLH = ((value >> 16) & 0xFF);
		int bHL = ((value >> 8) & 0xFF);
		int bHH = (value & 0xFF);

		// little endian
		array[offset] = (byte) bHH;
		array[offset + 1] = (byte) bHL;
		array[offset + 2] = (byte) bLH;
		array[offset + 3] = (byte) bLL;
	}

	public static int readInt(byte[] array, int offset) {
		// This reverses writeInt: the byte at offset becomes the lowest byte of the result, so 2C
		// 01 00 00 reads back as 300.
		int bLL = (array[offset] & 0xFF);
		int bLH = (array[offset + 1] & 0xFF);
		int bHL = (array[offset + 2] & 0xFF);
		int bHH = (array[offset + 3] & 0xFF);

		// little endian
		return ((bHH << 24) | (bHL << 16) | (bLH << 8) | bLL);
	}
}
