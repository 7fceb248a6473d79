package ej.kf;

/**
 * The feature of a stream is already loaded; the message names it.
 */
public class AlreadyLoadedFeatureException extends Exception {

	public AlreadyLoadedFeatureException(Feature feature) {
		super(feature.getName());
	}
}
