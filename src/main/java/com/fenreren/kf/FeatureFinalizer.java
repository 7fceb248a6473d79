package com.fenreren.kf;

import ej.kf.Feature;

/**
 * The kernel thread that moves the stopped features through their stop steps.
 */
public class FeatureFinalizer implements Runnable {

	public static Thread FeatureFinalizerThread;

	/**
	 * Starts the finalizer thread.
	 */
	public static synchronized void start() {
		if (FeatureFinalizerThread == null) {
			FeatureFinalizerThread = new Thread(new FeatureFinalizer(), "FeatureFinalizer");
			FeatureFinalizerThread.setDaemon(true);
			FeatureFinalizerThread.start();
		}
	}

	@Override
	public void run() {
		while (true) {
			Feature feature = KernelNatives.getNextStoppedFeatureToUpdate();
			if (feature != null) {
				feature.updateStopStep();
			}
		}
	}
}
