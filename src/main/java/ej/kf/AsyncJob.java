package ej.kf;

/**
 * A job run by the kernel in a thread of its own, whose end can be waited for.
 */
abstract class AsyncJob implements Runnable {

	private boolean done;

	/**
	 * Starts the job in a new thread, under the feature's context.
	 *
	 * @return true if the job has been started
	 */
	boolean start(Feature feature) {
		Kernel.runUnderContext(feature, new Runnable() {
			@Override
			public void run() {
				new Thread(AsyncJob.this, "AsyncJob " + feature.getName()).start();
			}
		});
		return true;
	}

	/**
	 * Marks the job done.
	 */
	synchronized void done() {
		done = true;
		notifyAll();
	}

	/**
	 * Waits until the job is done, for the given milliseconds at most.
	 */
	synchronized void waitJobEnd(long timeout) {
		long end = System.currentTimeMillis() + timeout;
		long left;
		while (!done && (left = end - System.currentTimeMillis()) > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
