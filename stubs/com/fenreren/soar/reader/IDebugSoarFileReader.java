/*
 * Stand-in for the image reader plug-in (outside code): reads the Java world
 * of an image file.
 */
package com.fenreren.soar.reader;

import com.fenreren.soar.world.ISoarWorld;

public interface IDebugSoarFileReader {

	void configureFeatureModeAbsoluteAddressesResolution(int[] kernelAddressTable, int baseAddress);

	void setBigEndianness(boolean bigEndian);

	ISoarWorld read(String fileName) throws ImageReadException;
}
