package ej.kf;

import ej.annotation.Nullable;

/**
 * Told of each change of a feature's state.
 */
public interface FeatureStateListener {

	/**
	 * @param previousState the state before, or null when the feature has just been installed
	 */
	void stateChanged(Feature feature, @Nullable Feature.State previousState);
}
