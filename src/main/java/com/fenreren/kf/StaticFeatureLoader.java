package com.fenreren.kf;

import ej.kf.AlreadyLoadedFeatureException;
import ej.kf.Feature;
import ej.kf.InvalidFormatException;
import ej.kf.Kernel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loader of static features
 */
public class StaticFeatureLoader implements IFeatureLoader {

	/**
	 * The maximum number of characters for a feature name.
	 */
	private static final int MAX_FEATURE_NAME = 256;

	/**
	 * The error code reported when the feature name is
	 * greater than {@link #MAX_FEATURE_NAME}.
	 */
	private static final int ERROR_FORMAT_MAX_FEATURE_NAME = 50;

	/**
	 * The error code reported when the feature name
	 * refers to an unknown Static Feature.
	 */
	private static final int ERROR_FORMAT_STATIC_FEATURE_NOT_FOUND = 51;

	@Override
	public boolean canLoad(byte[] signature) {
		return true;
	}

	@Override
	public boolean canUnload() {
		return true;
	}

	@Override
	public Feature load(byte[] signature, InputStream is) throws IOException, AlreadyLoadedFeatureException, InvalidFormatException {
		// Read feature name
		InputStreamReader r = new InputStreamReader(is);
		// Holds up to MAX_FEATURE_NAME characters; a char in the extra slot tells that the name is
		// too long.
		char[] chars = new char[MAX_FEATURE_NAME + 1];
		int signatureLength = signature.length;
		int totalNbRead = 0;
		int i = -1;
		// First take chars from signature parameter
		while (++i < signatureLength) {
			// Each byte maps to a char from 0 to 255, and a zero byte ends the name, so signature
			// {'a','b',0,'x'} contributes "ab".
			char c = (char) (signature[i] & 0xFF);
			if (c == 0) {
				break;
			}
			chars[totalNbRead++] = c;
		}
		// Now read from stream
		// Reads until end of stream or one char past the maximum, so that a longer name is seen
		int followingNbRead;
		while (totalNbRead <= MAX_FEATURE_NAME
				&& (followingNbRead = r.read(chars, totalNbRead, MAX_FEATURE_NAME + 1 - totalNbRead)) != -1) {
			totalNbRead += followingNbRead;
		}
		// Check name length
		if (totalNbRead > MAX_FEATURE_NAME) {
			throw new InvalidFormatException(ERROR_FORMAT_MAX_FEATURE_NAME);
		}

		// Feature name successfully read: link to feature
		long featureSectionDescriptor = KernelNatives.loadStaticFeatureByName(chars, totalNbRead);
		// A non-negative descriptor means the static feature was found and linked.
		if (featureSectionDescriptor >= 0) {
			return new Feature(this, featureSectionDescriptor, Feature.FEATURE_CUSTOM_HANDLE_NONE);
		}
		// Negative codes: -2 means not found, -1 means already linked, and any other value is
		// unexpected.
		switch ((int) featureSectionDescriptor) {
			case -2: {
				// not found
				throw new InvalidFormatException(ERROR_FORMAT_STATIC_FEATURE_NOT_FOUND);
			}
			case -1: {
				// feature already linked
				Feature f = Kernel.getFeatureByName(new String(chars, 0, totalNbRead));
				assert f != null;
				throw new AlreadyLoadedFeatureException(f);
			}
			default: {
				throw new RuntimeException();
			}
		}
	}

	@Override
	public boolean unload(Feature f) {
		// Unlink feature
		KernelNatives.unlinkToNative(f);
		return true;
	}

	@Override
	public void loadInstalledFeatures() {
	}

}
