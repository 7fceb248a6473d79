package com.fenreren.java.io;

import ej.lang.ResourceManager;
import ej.sni.SNI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/** This class is an implementation of {@link IFileSystem} interface.
 * All needs specific to the file system are redirected to the implementation by an abstract method : isRoot.
 *
 */
public abstract class GenericFileSystem implements IFileSystem {
	
	/** Success (no error). */
	static final int LLFS_OK = 0;

	/** End of file. */
	static final int LLFS_EOF = -1;

	/** Failure (generic error). */
	static final int LLFS_NOK = -2;

	/** File not created error. */
	static final int LLFS_NOT_CREATED = -3;

	/** System call specify the event to post with signal. */
	static final int LLFS_EVENT_POST = 0;
	
	/** System call specify the event will be retrieve after signaling. */
	static final int LLFS_EVENT_RETRIEVE = 1;
	/**
	 * Create the Generic File System.
	 */
	public GenericFileSystem() {
		
	}
	
	
	/**
	 * Each operation here follows one pattern: reserve a name buffer, copy the path into it as a C
	 * string, then call the native twice with the same arguments. The first call uses
	 * LLFS_EVENT_POST and the second uses LLFS_EVENT_RETRIEVE. The POST return value is ignored
	 * and only the RETRIEVE result counts. The buffer is released in finally.
	 */
	@Override
	public String getDefaultParent() {
		// The default parent is the separator alone, that is, the root.
		return File.separator;
	}

	/**
	 * Uses the file's absolute path. The access value is passed to the native unchanged, and any
	 * result other than LLFS_OK gives false.
	 */
	@Override
	public boolean checkAccess(File f, int access) {
		// The reservation sits outside the try, so the finally only releases a buffer that was
		// actually obtained.
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				// toCString throws ArrayIndexOutOfBoundsException when the path and its terminator
				// do not fit the buffer. That is reported as an InternalError, not as a false
				// result.
				SNI.toCString(f.getAbsolutePath(), pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			checkAccessNative(pathByte, access, LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			int result = checkAccessNative(pathByte, access, LLFS_EVENT_RETRIEVE);
			// Parse the result to return the expected boolean value.
			return result == LLFS_OK;
		} finally {
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	/**
	 * Enable maps to LLFS_PERMISSION_ENABLE (0) and disable to 1. Owner-only maps to
	 * LLFS_PERMISSION_OWNER_ONLY (0) and all users to 1. Both native calls must carry the same
	 * flags.
	 */
	@Override
	public boolean setPermission(File f, int access, boolean enable, boolean owneronly) {
		byte[] pathByte= FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			int intEnable, intOwnerOnly;
			try {
				SNI.toCString(f.getAbsolutePath(), pathByte);
				intEnable= enable ? LLFS_PERMISSION_ENABLE : LLFS_PERMISSION_DISABLE;
				intOwnerOnly = owneronly ? LLFS_PERMISSION_OWNER_ONLY : LLFS_PERMISSION_ALL;
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// call the post event part of the native component
			setPermissionNative(pathByte,access,intEnable,intOwnerOnly,LLFS_EVENT_POST);
			// Call the retrieve part of the native component
			int res= setPermissionNative(pathByte,access,enable ? LLFS_PERMISSION_ENABLE : LLFS_PERMISSION_DISABLE,
					owneronly ? LLFS_PERMISSION_OWNER_ONLY : LLFS_PERMISSION_ALL,LLFS_EVENT_RETRIEVE);
			return (res ==LLFS_OK);
		}finally{
			// Release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}

	}

	/**
	 * Unlike the other operations, an oversized path and LLFS_NOK both surface as IOException, as
	 * the interface declares. Any other non-OK code, such as LLFS_NOT_CREATED, yields false.
	 */
	@Override
	public boolean createFileExclusively(String absolutePath) throws IOException {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new IOException("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			createNative(pathByte,LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			int res = createNative(pathByte,LLFS_EVENT_RETRIEVE);
			if(res==LLFS_NOK){
				throw new IOException();
			}
			return res == LLFS_OK;
		}finally{
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}
	

	@Override
	public boolean delete(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			deleteNative(pathByte,LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			int result = deleteNative(pathByte,LLFS_EVENT_RETRIEVE);
			// Parse the result to return the expected boolean value.
			return result == LLFS_OK;
		} finally {
			// We release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	/**
	 * Roots are answered without a native call: exists and isDirectory report true, and isFile
	 * reports false.
	 */
	@Override
	public boolean exists(String absolutePath) {
		if(isRoot(absolutePath)){
			return true;
		}
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			existNative(pathByte,LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			int result = existNative(pathByte,LLFS_EVENT_RETRIEVE);
			// Parse the result to return the expected boolean value.
			return result == LLFS_OK;
		} finally {
			// We release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	/**
	 * A root is never a normal file, so no native call is made.
	 */
	@Override
	public boolean isFile(String absolutePath) {
		if(isRoot(absolutePath)){
			return false;
		}
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			isFileNative(pathByte,LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			int result = isFileNative(pathByte,LLFS_EVENT_RETRIEVE);
			// Parse the result to return the expected boolean value.
			return result == LLFS_OK;
		} finally {
			// We release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	@Override
	public boolean isDirectory(String absolutePath) {
		//Test for root
		if(isRoot(absolutePath)){
			return true;
		}
		byte[] dirpathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, dirpathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			isDirectoryNative(dirpathByte,LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			int result = isDirectoryNative(dirpathByte,LLFS_EVENT_RETRIEVE);
			// Parse the result to return the expected boolean value.
			return result == LLFS_OK;
		} finally {
			// We release the resource.
			FileSystemResources.releaseFileNameResource(dirpathByte);
		}
	}

	@Override
	public boolean isHidden(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			isHiddenNative(pathByte,LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			int result = isHiddenNative(pathByte,LLFS_EVENT_RETRIEVE);
			// Parse the result to return the expected boolean value.
			return result == LLFS_OK;
		} finally {
			// We release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	@Override
	public long lastModified(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// Avoid that two threads preempt into this function at the same time with synchronization
			synchronized(FileSystemResources.DATE_BUFFER){
				// We try to post the event to the background work task.
				int[] date = FileSystemResources.DATE_BUFFER;
				// DATE_BUFFER is one shared array that the native fills on RETRIEVE, and date is
				// that same array. The post, the retrieve and the read of its six fields must all
				// stay inside the lock.
				lastModifiedNative(pathByte,FileSystemResources.DATE_BUFFER,LLFS_EVENT_POST);
				// When the event is posted, we wait for the semaphore to be released.
				int res = lastModifiedNative(pathByte,date,LLFS_EVENT_RETRIEVE);
				//Parse the result to return the expected value.
				if(res==LLFS_OK){
					// Convert the result.
					Calendar dateCal = Calendar.getInstance();
					dateCal.set(Calendar.MILLISECOND, 0);
					// Fields are read at the LLFS_POSITION_ indices and passed to Calendar.set
					// unchanged. The native must therefore give a zero-based month, as Calendar
					// uses, and local time in the default zone.
					dateCal.set(date[LLFS_POSITION_YEAR], date[LLFS_POSITION_MONTH], date[LLFS_POSITION_DAY], date[LLFS_POSITION_HOUR], date[LLFS_POSITION_MINUTE], date[LLFS_POSITION_SECOND]);
					return dateCal.getTimeInMillis();
				}
				else{
					// Any failure yields 0, which cannot be told apart from a file modified
					// exactly at the epoch.
					return 0;
				}
			}
		} finally {
			// We release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	@Override
	public long length(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			lengthNative(pathByte,LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			long ret = lengthNative(pathByte,LLFS_EVENT_RETRIEVE);
			// Only LLFS_NOK is turned into 0; every other value is returned unchanged as the
			// length.
			if(ret == LLFS_NOK){
				return 0;
			}
			else{
				return ret;
			}
		} finally {
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	@Override
	public String[] list(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// Entries are collected here and turned into an array only after the directory is
			// closed.
			ArrayList<String> list = new ArrayList<String>();
			// May be null, in which case the directory handle is not tracked.
			ResourceManager rm = ResourceManager.getResourceManager();
			// Set only after opendir succeeds; the finally checks it before reporting anything to
			// the resource manager.
			DirChannel openDirChannel = null;
			// Avoid that two threads preempt into this function at the same time with synchronization
			synchronized (File.class) {
				// We try to post the event to the background work task.
				opendirNative(pathByte,LLFS_EVENT_POST);
				// When the event is posted, we wait for the semaphore to be released.
				int dirAdr = opendirNative(pathByte,LLFS_EVENT_RETRIEVE);

				// opendir returns a directory handle, or an error code at or below LLFS_NOK. A
				// directory that cannot be opened yields null rather than an empty array, and
				// nothing needs closing.
				if(dirAdr <= LLFS_NOK){	
					return null;
				}
				try {
					// Wraps the handle so the resource manager can track it while it is open.
					openDirChannel = new DirChannel(dirAdr);
					if(rm != null){
						//notify the resource manager that a new dir channel has been created
						rm.resourceCreated(openDirChannel);
					}

					// Post to get the first directory content
					readdirNative(dirAdr, pathByte, LLFS_EVENT_POST);
					// readdir writes each entry name into pathByte, overwriting the path, which is
					// no longer needed once the directory is open. Any result other than LLFS_OK,
					// such as LLFS_EOF, ends the loop.
					int result = readdirNative(dirAdr, pathByte, LLFS_EVENT_RETRIEVE);
					// While there is no error
					while (result == LLFS_OK) {
						String fileName = SNI.toJavaString(pathByte);
						// Empty names and the "." and ".." entries are skipped.
						if (!fileName.isEmpty() && !fileName.equals(".") && !fileName.equals("..")) {
							list.add(fileName);
						}
						// Retrieve the next directory
						readdirNative(dirAdr, pathByte, LLFS_EVENT_POST);
						result = readdirNative(dirAdr, pathByte,LLFS_EVENT_RETRIEVE);
					}
				}
				finally {
					// We post then wait the DIR closing
					closedirNative(dirAdr, LLFS_EVENT_POST);
					// closedir runs even if reading throws. The resource manager is told of the
					// reclaim only when the close succeeded and the channel exists, so a failed
					// close leaves the channel registered.
					int result=closedirNative(dirAdr, LLFS_EVENT_RETRIEVE);
					// If the native call succeeded to close dir
					if ((result == LLFS_OK) && (rm != null)) {
						// Only if the dir channel has been created
						if(openDirChannel != null){
							//notify the resource manager that the dir channel has been closed
							rm.resourceReclaimed(openDirChannel);
						}
					}
				}
			}
			// Return the list of files.
			return list.toArray(new String[list.size()]);
		} finally {
			// We release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	@Override
	public boolean mkdir(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// We try to post the event to the background work task.
			mkdirNative(pathByte,LLFS_EVENT_POST);
			// When the event is posted, we wait for the semaphore to be released.
			int result = mkdirNative(pathByte,LLFS_EVENT_RETRIEVE);
			// Parse the result to return the expected boolean value.
			return result == LLFS_OK;
		} finally {
			// We release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	@Override
	public boolean setReadOnly(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long");  //$NON-NLS-1$
			}
			// call the post event part of the native component
			setReadOnlyNative(pathByte,LLFS_EVENT_POST);
			// Call the retrieve part of the native component
			int res = setReadOnlyNative(pathByte,LLFS_EVENT_RETRIEVE);
			//Return result
			return res==LLFS_OK;
		}
		finally{
			// Release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	/**
	 * Same result handling as length: LLFS_NOK gives 0.
	 */
	@Override
	public long getTotalSpace(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long");  //$NON-NLS-1$
			}
			// call native function post
			getTotalSpaceNative(pathByte,LLFS_EVENT_POST);
			// Call the retrieve part of the native component
			long ret = getTotalSpaceNative(pathByte,LLFS_EVENT_RETRIEVE);
			if(ret == LLFS_NOK){
				return 0;
			}
			else{
				return ret;
			}
		} finally {
			// Release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	/**
	 * Same result handling as length: LLFS_NOK gives 0.
	 */
	@Override
	public long getFreeSpace(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long");  //$NON-NLS-1$
			}
			// call native function post
			getFreeSpaceNative(pathByte,LLFS_EVENT_POST);
			// Call the retrieve part of the native component
			long ret = getFreeSpaceNative(pathByte,LLFS_EVENT_RETRIEVE);
			if(ret == LLFS_NOK){
				return 0;
			}
			else{
				return ret;
			}
		} finally {
			// Release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	/**
	 * Same result handling as length: LLFS_NOK gives 0.
	 */
	@Override
	public long getUsableSpace(String absolutePath) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// call native function post
			getUsableSpaceNative(pathByte,LLFS_EVENT_POST);
			// Call the retrieve part of the native component
			long ret = getUsableSpaceNative(pathByte,LLFS_EVENT_RETRIEVE);
			if(ret == LLFS_NOK){
				return 0;
			}
			else{
				return ret;
			}
		} finally {
			// Release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	/**
	 * Both paths go to the native together, so two name buffers are held at once; both are
	 * released in finally.
	 */
	@Override
	public boolean renameTo(String targetAbsolutepath, String destAbsolutepath) {
		byte[] targetpathByte = FileSystemResources.reserveFileNameResource();
		byte[] destpathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resources with string to treat
			try {
				// An overflow in either path gives the same InternalError.
				SNI.toCString(targetAbsolutepath, targetpathByte);
				SNI.toCString(destAbsolutepath, destpathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long");  //$NON-NLS-1$
			}	
			// Call the post part of the native call
			renameToNative(targetpathByte,destpathByte,LLFS_EVENT_POST);
			// Call the retrieve part of the native call
			int result = renameToNative(targetpathByte,destpathByte,LLFS_EVENT_RETRIEVE);
			// Parse the result to return the expected value.
			return ((result==LLFS_OK) ? true : false);             
		} finally {
			FileSystemResources.releaseFileNameResource(targetpathByte);
			FileSystemResources.releaseFileNameResource(destpathByte);
		}

	}

	/**
	 * time is split into calendar fields in the default zone, and its sub-second part is dropped.
	 * The month is zero-based, matching what lastModified reads back. Example: time 90061000 in a
	 * UTC zone gives year 1970, month 0, day 2, 01:01:01.
	 */
	@Override
	public boolean setLastModified(String absolutePath, long time) {
		byte[] pathByte = FileSystemResources.reserveFileNameResource();
		try {
			// Fill the resource with the path
			try {
				SNI.toCString(absolutePath, pathByte);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InternalError("filename length is too long"); //$NON-NLS-1$
			}
			// Convert the time in date
			Calendar calendar = Calendar.getInstance();
			synchronized(calendar){
				calendar.setTimeInMillis(time);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int mday = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);


				// call native function post
				setLastModifiedNative(pathByte, year, month, mday, hour, minute, second, LLFS_EVENT_POST);
				// Call the retrieve part of the native component
				int retour = setLastModifiedNative(pathByte, year, month, mday, hour, minute, second, LLFS_EVENT_RETRIEVE);
				//Parse the result to return the expected value;
				return (retour==LLFS_OK);
			}
		} finally {
			// Release the resource.
			FileSystemResources.releaseFileNameResource(pathByte);
		}
	}

	/**
	 * Synchronized on this file system instance; each call opens a new DefaultFileChannel.
	 */
	@Override
	public synchronized IFileChannel createFileChannel(File file, IFileChannel.OpenMode mode) throws IOException {
		return new DefaultFileChannel	(file, mode);
	}
	
	/**
	 * Decides whether a path is a file system root. exists, isFile and isDirectory consult it
	 * before any native call.
	 */
	protected abstract boolean isRoot(String absolutePath);

	/**
	 * Closes the directory with the given ID.
	 *
	 * @param directoryID Address of the directory to close.
	 */
	public static void closeDirectory(int directoryID) {
		// Posts and waits for the close but ignores the result, and unlike list it does not notify
		// the resource manager.
		closedirNative(directoryID, LLFS_EVENT_POST);
		closedirNative(directoryID, LLFS_EVENT_RETRIEVE);
	}


	/**
	 * Return the address of the directory associated to the directory name in parameter.
	 * @param absolutePath path of the directory.
	 * @return dir_adr address of the directory.
	 */
	public static native int opendirNative(byte[] absolutePath, int step);
	
	/**
	 * Function called to initialize the native resources of the native file system.
	 * @return 0 if OK otherwise a specific error code.
	 */
	public static native int initializeNative();
	
	/**
	 * Native function for creating a file.
	 * @param pathByte the path of the file to create.
	 * @return error code.
	 */
	public static native int createNative(byte[] pathByte, int step);
	
	/**
	 * Access native function.
	 */
	public static native int checkAccessNative(byte[] pathByte,int access, int step);
	/**
	 * For every native, step is LLFS_EVENT_POST to queue the request or LLFS_EVENT_RETRIEVE to
	 * wait for and return its result. Path arrays are the NUL-terminated buffers filled by
	 * SNI.toCString.
	 */
	public static native int mkdirNative(byte[] dirpathByte,int step);
	public static native int setPermissionNative(byte[] pathByte, int access, int enableFlag, int ownerOnlyFlag, int step);
	public static native int setReadOnlyNative(byte[] dirpathByte, int step);
	public static native int setLastModifiedNative(byte[] pathByte, int year, int month, int mday, int hour, int minute, int second, int step);
	/**
	 * Fills date at the LLFS_POSITION_ indices on RETRIEVE, so the array needs at least six
	 * entries.
	 */
	public static native int lastModifiedNative(byte[] pathByte, int[] date, int step);
	public static native int renameToNative(byte[] targetpathByte, byte[] destpathByte, int step);
	public static native int deleteNative(byte[] pathByte, int step);
	/**
	 * Callers read the long result as a byte count unless it equals LLFS_NOK.
	 */
	public static native long lengthNative(byte[] pathByte, int step);
	/**
	 * Copies the next entry name into filename; returns LLFS_OK while entries remain.
	 */
	public static native int readdirNative(int dirAdr, byte[] filename, int step);
	public static native int existNative(byte[] pathByte, int step);
	public static native int closedirNative(int dir_adr, int step);
	public static native long getFreeSpaceNative(byte[] path, int step);
	public static native int isDirectoryNative(byte[] dirpathByte, int step);
	public static native int isFileNative(byte[] dirpathByte, int step);
	public static native long getTotalSpaceNative(byte[] path, int step);
	public static native long getUsableSpaceNative(byte[] path, int step);
	public static native int isHiddenNative(byte[] path, int step);

	// Flags used by the setPermission method
	private static final int LLFS_PERMISSION_OWNER_ONLY = 0;
	/**
	 * Flag values passed to setPermissionNative; enable and owner-only are both 0.
	 */
	private static final int LLFS_PERMISSION_ALL = 0x1;
	private static final int LLFS_PERMISSION_ENABLE = 0;
	private static final int LLFS_PERMISSION_DISABLE = 0x1;

	/**
	 * Indices into the date array shared with lastModifiedNative, in the order year, month, day,
	 * hour, minute, second.
	 */
	private static final int LLFS_POSITION_YEAR    = 0;
	private static final int LLFS_POSITION_MONTH   = 1;
	private static final int LLFS_POSITION_DAY     = 2;
	private static final int LLFS_POSITION_HOUR    = 3;
	private static final int LLFS_POSITION_MINUTE  = 4;
	private static final int LLFS_POSITION_SECOND  = 5;

	
	static {
		// Initialize the native part of the file system.
		if (initializeNative() != 0) {
			// A failed native initialization aborts class initialization, so no instance of any
			// subclass can be created.
			throw new InternalError("ERROR: Native part of FS was not properly initialized!"); //$NON-NLS-1$
		}
	}

}
