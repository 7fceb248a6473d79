/*
 * Stand-in for the image reader plug-in (outside code): the readers of image
 * files, by extension; found by ServiceLoader.
 */
package com.fenreren.soar.reader;

public interface IDebugSoarFileReaderSet {

	IDebugSoarFileReader getReader(String extension);
}
