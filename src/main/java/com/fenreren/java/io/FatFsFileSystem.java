package com.fenreren.java.io;

import java.io.File;

/**
 * This class is an implementation of a {@link FileSystem} that should be used for FatFS.
 * 
 */
public class FatFsFileSystem extends UnixLikeFileSystem
{
	@Override
	public int compare(String reference, String another) {
		return reference.compareToIgnoreCase(another);
	}

	@Override
	public int hashCode(File another) {
		// Lowercasing makes the hash agree with the case-insensitive compare above.
		return another.getPath().toLowerCase().hashCode() ^ 1234321;
	}
}
