package com.fenreren.kf;

import java.io.IOException;
import java.io.InputStream;

import ej.kf.AlreadyLoadedFeatureException;
import ej.kf.Feature;
import ej.kf.IncompatibleFeatureException;
import ej.kf.InvalidFormatException;

/**
 * A way of loading features into the kernel: from a stream that starts with a signature, and at
 * boot for the features already installed.
 */
public interface IFeatureLoader {

	/**
	 * @return true if this loader loads the streams that start with this signature
	 */
	boolean canLoad(byte[] signature);

	/**
	 * @return true if the features of this loader can be unloaded
	 */
	boolean canUnload();

	/**
	 * Loads the feature from the stream, whose signature has already been read.
	 */
	Feature load(byte[] signature, InputStream is)
			throws IOException, InvalidFormatException, IncompatibleFeatureException, AlreadyLoadedFeatureException;

	/**
	 * @return true if the feature has been unloaded
	 */
	boolean unload(Feature f);

	/**
	 * Loads the features installed on the device, at kernel boot.
	 */
	void loadInstalledFeatures();
}
