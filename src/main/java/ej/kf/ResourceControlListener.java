package ej.kf;

/**
 * Told when the resource control manager stops a feature.
 */
public interface ResourceControlListener {

	enum StopCause {
		MEMORY, WATCHDOG
	}

	void featureStopped(Feature feature, StopCause cause);
}
