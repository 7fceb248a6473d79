/*
 * Simulates the file-system natives in two steps: on the POST step each method returns LLFS_OK at
 * once and does nothing, and on any other step it calls the FileSystem mock's overload of the same
 * name without the step argument and returns its result. The two date natives convert between
 * separate int fields and a 24-byte struct, and the three space queries share one size query that
 * a selector constant tells apart. A caller thus gets only LLFS_OK from the POST call and the real
 * answer from the second call.
 */
package com.fenreren.java.io;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Simulator mock of the natives of {@link GenericFileSystem}, joined to the file-system mock
 * {@link FileSystem}: the POST step of a native is answered at once, its RETRIEVE step does the
 * work.
 */
public class GenericFileSystemMock extends FileSystem {

	/**
	 * True only for the POST step; every other step value falls through to the real work.
	 */
	private static boolean post(int step) {
		return step == GenericFileSystem.LLFS_EVENT_POST;
	}

	public static int opendirNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : opendirNative(path);
	}

	public static int createNative(byte[] path, int step) throws java.io.IOException {
		return post(step) ? LLFS_OK : createNative(path);
	}

	public static int checkAccessNative(byte[] path, int access, int step) {
		return post(step) ? LLFS_OK : checkAccessNative(path, access);
	}

	public static int mkdirNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : mkdirNative(path);
	}

	public static int setPermissionNative(byte[] path, int access, int enable, int ownerOnly, int step) {
		return post(step) ? LLFS_OK : setPermissionNative(path, access, enable, ownerOnly);
	}

	public static int setReadOnlyNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : setReadOnlyNative(path);
	}

	public static int setLastModifiedNative(byte[] path, int year, int month, int mday, int hour, int minute, int second,
			int step) {
		if (post(step)) {
			return LLFS_OK;
		}
		// Packs the six fields as 4-byte little-endian ints, year at offset 0, month at 4, mday at
		// 8, hour at 12, minute at 16 and second at 20, filling all 24 bytes.
		ByteBuffer date = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		date.putInt(year).putInt(month).putInt(mday).putInt(hour).putInt(minute).putInt(second);
		return setLastModifiedNative(path, date.array());
	}

	public static int lastModifiedNative(byte[] path, int[] date, int step) {
		if (post(step)) {
			return LLFS_OK;
		}
		byte[] struct = new byte[24];
		int result = lastModifiedNative(path, struct);
		// Copies one int per 4-byte slot of the struct into date, so date may hold at most six
		// entries; a shorter array gets only the leading fields.
		for (int i = 0; i < date.length; i++) {
			date[i] = readInt(struct, 4 * i);
		}
		return result;
	}

	public static int renameToNative(byte[] path, byte[] destPath, int step) {
		return post(step) ? LLFS_OK : renameToNative(path, destPath);
	}

	public static int deleteNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : deleteNative(path);
	}

	/**
	 * On POST the int LLFS_OK is widened to long, as in the three space natives below.
	 */
	public static long lengthNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : lengthNative(path);
	}

	public static int readdirNative(int dir, byte[] name, int step) {
		return post(step) ? LLFS_OK : readdirNative(dir, name);
	}

	public static int existNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : existNative(path);
	}

	public static int closedirNative(int dir, int step) {
		return post(step) ? LLFS_OK : closedirNative(dir);
	}

	public static int isDirectoryNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : isDirectoryNative(path);
	}

	public static int isFileNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : isFileNative(path);
	}

	public static int isHiddenNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : isHiddenNative(path);
	}

	/**
	 * The three space natives differ only in the selector constant passed to the shared size
	 * query.
	 */
	public static long getFreeSpaceNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : getSpaceSizeNative(path, LLFS_FREE_SPACE);
	}

	public static long getTotalSpaceNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : getSpaceSizeNative(path, LLFS_TOTAL_SPACE);
	}

	public static long getUsableSpaceNative(byte[] path, int step) {
		return post(step) ? LLFS_OK : getSpaceSizeNative(path, LLFS_USABLE_SPACE);
	}
}
