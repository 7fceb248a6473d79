package com.fenreren.java.io;

import java.io.File;
import java.io.IOException;

/**
 * Platform file system operations.
 *
 */
public interface IFileSystem {

	/**
	 * Access values are distinct bits in the manner of Unix rwx, so they can be or-ed: ACCESS_READ
	 * | ACCESS_WRITE is 0x6. GenericFileSystem forwards the value to its natives unchanged.
	 */
	int ACCESS_READ = 0x4;
	
	int ACCESS_WRITE = 0x2;
	
	int ACCESS_EXECUTE = 0x1;
	
	/**
	 * Returns the simplified version of the specified pathname. The exact
	 * definition is specific to the platform.
	 * 
	 * @param path
	 *            the path to normalize.
	 * @return the simplified version of the specified pathname.
	 */
	String normalize(String path);
		
	/**
	 * Returns the length of the prefix of {@code path} which represents the
	 * whole path or {@code 0} if the path does not start with the prefix.
	 * 
	 * @param path
	 *            the path.
	 * @return the length of the prefix of the path or {@code 0}.
	 */
	int prefixLength(String path);
	
	/**
	 * Returns the default parent path.
	 * 
	 * @return the default parent path.
	 */
	String getDefaultParent();
	
	/**
	 * Resolves a given child within a parent and normalizes the result.
	 * 
	 * @param parent
	 *            the parent in which to resolve the child.
	 * @param child
	 *            the child to resolve against the parent.
	 * @return the normalized result.
	 */
	String resolve(String parent, String child);
	
	/**
	 * Resolves a given file in the context of the default parent and normalizes the
	 * result.
	 * 
	 * @param file
	 *            the file to resolve.
	 * @return the normalized result.
	 */
	String resolve(File file);
	
	/**
	 * Returns the canonical path form of the specified path.
	 *
	 * @param path
	 *            the path to canonicalize.
	 * @return the canonical path.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	String canonicalize(String path) throws IOException;
	
	/**
	 * Permits the determination of whether or not a file has the specified
	 * access.
	 *
	 * @param f
	 *            a file whose access should be tested.
	 * @param access
	 *            indicates which access needs to be determined. See constants
	 *            in {@code IFileSystem}, starting with an
	 *            {@code ACCESS_} prefix.
	 * @return {@code true} if the specified {@code access} would be granted. In
	 *         particular false is returned if {@code f} doesn't exist.
	 */
	boolean checkAccess(File f, int access);
	
	/**
	 * Sets the specified access permission of a file.
	 *
	 * @param f
	 *            a file whose access permission should be set.
	 * @param access
	 *            indicates which access permission will be set. See constants
	 *            in {@code IFileSystem}, starting with an
	 *            {@code ACCESS_} prefix.
	 * @param enable
	 *            true for enabling, false for disabling
	 * @param owneronly
	 *            true for only the owner permission, false for all (owner, group, others)
	 * @return {@code true} if the operation succeeded.
	 */
	boolean setPermission(File f, int access, boolean enable, boolean owneronly);
	
	/**
	 * Permits the creation of a file only if the file doesn't exist. Suitable for using as a lock
	 * file when used with a combination of {@link #delete(String)}.
	 *
	 * @param absolutePath
	 *            the absolute path of the file to be created.
	 * @return {@code true} if the file has been created.
	 * @throws IOException
	 *             if there's an error trying to create the named file.
	 */
	boolean createFileExclusively(String absolutePath) throws IOException;
	
	/**
	 * Deletes the file or directory denoted by {@code this}.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file or directory to delete.
	 * 
	 * @return {@code true} if this file or directory was deleted; {@code false}
	 *         otherwise.
	 */	
	boolean delete(String absolutePath);
	
	/**
	 * Returns a boolean indicating whether the file or directory denoted by
	 * this file's path exists.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file or directory to test.
	 * 
	 * @return {@code true} if the file or directory exists; {@code false}
	 *         otherwise.
	 */
	boolean exists(String absolutePath);
	
	/**
	 * Returns whether the file denoted by this file's path exists and is a
	 * normal file.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file to test.
	 * @return {@code true} if this file is a normal file; {@code false}
	 *         otherwise.
	 */
	boolean isFile(String absolutePath);
	
	/**
	 * Returns a boolean indicating whether the file denoted by
	 * this file's path exists and is a directory.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file to test.
	 * @return {@code true} if this file is a directory; {@code false}
	 *         otherwise.
	 */
	boolean isDirectory(String absolutePath);
	
	/**
	 * Returns whether the location represented by the given file is absolute or
	 * not.
	 *
	 * @param file
	 *            the file to check.
	 * @return {@code true} if the underlying path of {@code file} is absolute;
	 *         {@code false} otherwise.
	 */
	boolean isAbsolute(File file);
	
	/**
	 * Returns whether the file is hidden or not.
	 * 
	 * @param absolutePath
	 *            the absolute path to the file.
	 * @return {@code true} if the file is hidden; {@code false} otherwise.
	 */
	boolean isHidden(String absolutePath);
	
	/**
	 * Returns the interval between 1 January 1970, 00:00:00.000 GMT and the last
	 * time the file denoted by this file's path was modified.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file.
	 * @return the time in milliseconds since 1 January 1970, 00:00:00.000 GMT.
	 */
	long lastModified(String absolutePath);
	
	/**
	 * Returns the length of the file denoted by this file's path.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file for which the size should be
	 *            returned.
	 * @return the size of the file in bytes.
	 */
	long length(String absolutePath);

	/**
	 * Returns an array of strings naming the files and directories in the
	 * directory denoted by this file's path.
	 * 
	 * @param absolutePath
	 *            the absolute path of the directory to list its content.
	 * @return an array of the file names in that directory.
	 */
	String[] list(String absolutePath);
	
	/**
	 * Creates the directory named by this file's path. As opposed to
	 * {@code mkdirs} this method will not create the whole hierarchy of
	 * directories only directly the one represented by this file's path. The
	 * method will fail if a component of the intermediate path does not exist.
	 * 
	 * @param absolutePath
	 *            the absolute path of the directory to be created.
	 * @return {@code true} if the directory has been created.
	 */
	boolean mkdir(String absolutePath);
	
	/**
	 * Marks the file or directory named by this file's path so that only read
	 * operations are allowed. After invoking this method the file or directory
	 * is guaranteed not to change until it is either deleted or marked to allow
	 * write access. Whether or not a read-only file or directory may be deleted
	 * depends upon the underlying system.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file or directory to set read-only.
	 * @return {@code true} if and only if the operation succeeded.
	 */
	boolean setReadOnly(String absolutePath);
	
	/**
	 * Returns the total size in bytes of the partition containing the path of
	 * this file instance. <br>
	 * If this File is a symlink, it will return the total size in bytes of the
	 * partition containing this file.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file to get total space.
	 * @return the total space in bytes.
	 */
	long getTotalSpace(String absolutePath);
	
	/**
	 * Returns the free size in bytes of the partition containing the path of
	 * this file instance.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file to get free space.
	 * @return the free space in bytes.
	 */
	long getFreeSpace(String absolutePath);
	
	/**
	 * Returns the usable size in bytes of the partition containing the path of
	 * this file instance.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file to get usable space.
	 * @return the usable space in bytes.
	 */
	long getUsableSpace(String absolutePath);
	
	/**
	 * Renames the file or directory denoted by {@code targetAbsolutePath} to the pathname
	 * specified by {@code destAbsolutePath}.
	 * 
	 * @param targetAbsolutePath
	 *            the absolute target file path.
	 * @param destAbsolutePath
	 *            the absolute destination file path.
	 * 
	 * @return {@code true} if and only if the rename succeeded; {@code false}
	 *         otherwise.
	 */
	boolean renameTo(String targetAbsolutePath, String destAbsolutePath);
	
	/**
	 * Sets the last time the file denoted by this file's path was modified.
	 * 
	 * @param absolutePath
	 *            the absolute path of the file to set the modification time for.
	 * @param time
	 *            the modification time in milliseconds since 1 January 1970.
	 * @return {@code true} if and only if the operation succeeded.
	 */
	boolean setLastModified(String absolutePath, long time);
	
	/**
	 * Compare two path considering the Platform used.
	 * @param path1
	 * @param path2
	 * @return greater, equal or lesser than zero for instance String.compareTo() do.
	 */
	int compare(String path1, String path2);
	
	/**
	 * Return an integer based on the path.
	 * @param file
	 * @return the hash code of the file path.
	 */
	int hashCode(File file);
	
	/**
	 * Create a channel for file access.
	 * @param file
	 * @param mode
	 * @return the channel
	 * @throws IOException
	 */
	IFileChannel createFileChannel(File file, IFileChannel.OpenMode mode) throws IOException;

	/**
	 * Returns available filesystem roots.
	 *
	 * @return An array of {@code File} objects denoting the available
	 * 		filesystem roots.
	 */
	File[] listRoots();
	

}
