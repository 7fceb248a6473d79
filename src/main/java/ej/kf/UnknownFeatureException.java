package ej.kf;

/**
 * The feature is unknown to the kernel.
 */
public class UnknownFeatureException extends Exception {

	public UnknownFeatureException() {
		super();
	}
}
