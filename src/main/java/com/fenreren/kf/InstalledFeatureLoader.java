package com.fenreren.kf;

import ej.kf.AlreadyLoadedFeatureException;
import ej.kf.Feature;
import ej.kf.IncompatibleFeatureException;
import ej.kf.InvalidFormatException;
import ej.kf.Kernel;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loader of software-installed features
 */
public class InstalledFeatureLoader implements IFeatureLoader {

	/**
	 * canLoad always answers false, so this loader is never picked to read a feature from a
	 * stream, and load must never be reached.
	 */
	@Override
	public boolean canLoad(byte[] signature) {
		return false;
	}

	@Override
	public boolean canUnload() {
		return false;
	}

	@Override
	public Feature load(byte[] signature, InputStream is) throws IOException, InvalidFormatException, IncompatibleFeatureException, AlreadyLoadedFeatureException {
		// Should never be invoked.
		throw new AssertionError();
	}

	/**
	 * This loader shouldn't proceed to unload, so this simply forbid this feature to be unloaded
	 */
	@Override
	public boolean unload(Feature f) {
		// Can't be unloaded
		return false;
	}

	@Override
	public void loadInstalledFeatures() {
		// Each slot index from 0 to nbInstalledFeatures - 1 is probed, and a descriptor of -1
		// marks an empty slot that is skipped.
		int nbInstalledFeatures = KernelNatives.getMaxNbInstalledFeatures();
		// One loader instance is shared by every installed feature. Its unload always returns
		// false, so none of these features can be uninstalled.
		InstalledFeatureLoader loader = new InstalledFeatureLoader();
		int i = -1;
		while(++i < nbInstalledFeatures) {
			long featureSectionDescriptor = KernelNatives.getInstalledFeatureDescriptor(i);
			if(featureSectionDescriptor != -1) {
				Feature f = new Feature(loader, featureSectionDescriptor, Feature.FEATURE_CUSTOM_HANDLE_NONE);
				Kernel.addInstalledFeature(f);
			}
		}
	}
}
