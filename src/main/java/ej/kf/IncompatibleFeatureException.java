package ej.kf;

/**
 * The feature does not fit this kernel.
 */
public class IncompatibleFeatureException extends Exception {

	public IncompatibleFeatureException() {
		super();
	}
}
