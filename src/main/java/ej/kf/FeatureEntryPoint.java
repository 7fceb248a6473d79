package ej.kf;

/**
 * The entry point of a feature, started and stopped by the kernel.
 */
public interface FeatureEntryPoint {

	void start();

	void stop();
}
