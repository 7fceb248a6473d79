package ej.kf;

import com.fenreren.kf.FeatureFinalizer;
import com.fenreren.kf.IFeatureLoader;
import com.fenreren.kf.KernelNatives;
import com.fenreren.kf.KernelSupport;
import com.fenreren.kf.ModuleData;
import com.fenreren.kf.ProxyRef;

import ej.annotation.Nullable;
import ej.lang.Resource;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A singular object contains the fully qualified feature name (canonical name), a feature
 * signature, a principal, an explicit list of static linking references, an UID, a user-friendly
 * name, a version, an optional list of arbitrary features.
 * <p>
 * It has the responsibility to allocate memories (stack, heap and global variables), to launch, to
 * checkpoint, to restart and to kill a feature.
 */
public class Feature extends Module {

	/**
	 * Minimal criticality.
	 */
	public static final int MIN_CRITICALITY = 0;

	/**
	 * Default criticality value for a feature.
	 */
	public static final int NORM_CRITICALITY = 5;

	/**
	 * Maximal criticality.
	 */
	public static final int MAX_CRITICALITY = 10;

	/**
	 * Native state value for installed state.
	 */
	public static final int NATIVE_STATE_INSTALLED = 1;

	/**
	 * Native state value for started state.
	 */
	public static final int NATIVE_STATE_STARTED = 2;

	/**
	 * Native state value for stopped state.
	 */
	public static final int NATIVE_STATE_STOPPED = 3;

	/**
	 * Native state value for uninstalled state.
	 */
	public static final int NATIVE_STATE_UNINSTALLED = 4;

	/**
	 * Any cause (internal values).
	 */
	private static final int STOP_CAUSE_NOT_STOPPED = 0;
	/**
	 * Only MEMORY and WATCHDOG are reported to resource control listeners; a KERNEL cause also
	 * skips the forced GC in updateStopStep.
	 */
	private static final int STOP_CAUSE_KERNEL = 1;
	private static final int STOP_CAUSE_MEMORY = 2;
	private static final int STOP_CAUSE_WATCHDOG = 3;

	/**
	 * Any step (internal values).
	 */
	private static final int STOP_STEP_NOT_STOPPED = 0;
	/**
	 * Steps must stay in ascending order, because waitForStopStep waits while stopStep < the
	 * awaited step.
	 */
	private static final int STOP_STEP_STOPPING = 1;
	private static final int STOP_STEP_STOPPED = 2;
	private static final int STOP_STEP_REINSTALLING = 3;
	private static final int STOP_STEP_INSTALLED = 4;

	/**
	 * Used by newProxy(): represents the default number of keys in the hash table of proxy.
	 */
	private static final int DEFAULT_PROXY_NB_KEYS = 32;

	/**
	 * Custom handle is none.
	 */
	public static final int FEATURE_CUSTOM_HANDLE_NONE = 0;

	/**
	 * Specified to <code>setExecutionQuota</code> to disable CPU accounting on a specified
	 * feature.<br>
	 * See {@link #setExecutionQuota(int)}.
	 */
	public static final int QUOTA_DISABLED = -1;

	/**
	 * This field is initialized once by a call to KernelNatives. It is initialized once the feature
	 * is always linked. The feature is unlinked with a call to KernelNative#unlinkToNative after
	 * this calling unload().
	 */
	private long _featureSectionDescriptor;

	/**
	 * The cause of the stop of the feature (one of the stop cause values).
	 */
	private byte stopCause;

	/**
	 * The current step of the stopping process
	 */
	private byte stopStep;

	/**
	 * Reference to the custom handle of the feature
	 */
	private final int customFeatureHandle;

	/**
	 * Reference to the entry point of the feature. The entry point is initialized at the creation
	 * of the feature. Its life is the same as the feature one.
	 */
	@Nullable
	private FeatureEntryPoint entryPoint;

	/**
	 * References to the resources that have been opened by the feature.
	 * <p>
	 * Guard: this field is written while interruption is locked, and should be
	 * read under the same lock for consistency.
	 */
	@Nullable
	public ArrayList<Resource> openResources;

	/**
	 * References to the proxies whose implementation prevents reclamation.
	 * <p>
	 * Guard: this field is initialized inside synchronized block guarded by
	 * {@link #proxyMonitor}.
	 */
	@Nullable
	public ProxyRef[] proxies;

	/**
	 * Object used as a monitor guarding the access to proxy data.
	 */
	private final Object proxyMonitor;

	/**
	 * The loader that loaded the feature
	 */
	private final IFeatureLoader loader;

	/**
	 * The monitor on which Feature State Listeners are notified; used also to notify process of
	 * killing features.
	 */
	private final Object featureStateListenerMonitor;

	/**
	 * The state of a feature
	 */
	public static enum State {
		/**
		 * Installed state.
		 */
		INSTALLED,
		/**
		 * Started state.
		 */
		STARTED,
		/**
		 * Stopped state.
		 */
		STOPPED,
		/**
		 * Uninstalled state.
		 */
		UNINSTALLED
	}

	/**
	 * Constructs a new feature from a feature manager and a section descriptor.
	 *
	 * @param loader the loader from which this feature is constructed
	 * @param featureSectionDescriptor the descriptor of the feature; must be {@code >= 0}
	 * @param customFeatureHandle the custom handle of the feature
	 */
	public Feature(IFeatureLoader loader, long featureSectionDescriptor, int customFeatureHandle) {
		// The module data comes from the descriptor and is cloned before this feature is linked to
		// it natively.
		super(ModuleData.kernelClone(KernelNatives.getData(featureSectionDescriptor)));
		KernelNatives.linkToNative(this, featureSectionDescriptor);
		this.loader = loader;
		proxyMonitor = new Object();
		featureStateListenerMonitor = new Object();
		this.customFeatureHandle = customFeatureHandle;
		// Always non-null, so the resource stream code never needs a null check.
		openJavaResources = new ArrayList<FeatureResourceInputStream>(OPENED_JAVA_RESOURCES_INITIAL_CAPACITY);
	}

	/**
	 * Intern function used to initialize the field <code>openResources</code>.
	 */
	public void initialize() {
		// The list is allocated before entering the kernel, so only the publication happens inside
		// Kernel.enter/exit.
		ArrayList<Resource> openResources = new ArrayList<Resource>();
		Kernel.enter();
		/* guarded by Kernel */ this.openResources = openResources;
		Kernel.exit();
	}

	/**
	 * Initializes the entry point of the feature.
	 *
	 * @return the entry point of the feature
	 *
	 * @throws InstantiationException if an exception occurs
	 * @throws IllegalAccessException if the entry point constructor is not accessible
	 * @throws IllegalArgumentException if the entry point has already been initialized
	 */
	FeatureEntryPoint initEntryPoint() throws InstantiationException, IllegalAccessException {
		// The entry point can be set at most once; a second call throws.
		if (this.entryPoint != null) {
			throw new IllegalArgumentException();
		}
		Class<?> c = KernelNatives.getEntryPointClass(this);
		// If newInstance throws, the field stays null and getEntryPoint keeps returning null.
		FeatureEntryPoint entryPoint = (FeatureEntryPoint) c.newInstance();
		assert (entryPoint != null);
		Kernel.enter();
		/* guarded by Kernel */ this.entryPoint = entryPoint;
		Kernel.exit();
		return entryPoint;
	}

	/**
	 * Gets the entry point of the feature.
	 *
	 * @return the entry point of the feature; may be <code>null</code> if
	 *            {@link #initEntryPoint()} has not been called (will occur if the entry point is
	 *            not specified in the {@link Feature}, there is no exception upon instantiation, or
	 *            the feature instantiates successfully but is killed before having initialized the
	 *            entry point)
	 */
	@Nullable
	FeatureEntryPoint getEntryPoint() {
		return entryPoint;
	}

	/**
	 * Notifies that the feature has changed its state.
	 *
	 * @param previousState the previous state
	 */
	void notifyStateChanged(@Nullable/* see Listeners field annotation */final State previousState) {
		// The listener array is read once. A throwing listener is only printed and does not stop
		// the others from being notified.
		final FeatureStateListener[] listeners = /* guarded by Kernel */ Kernel.Listeners;
		for (final FeatureStateListener listener : listeners) {
			try {
				listener.stateChanged(this, previousState);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Notifies the listeners that the feature has been stopped by the Resource Control Manager.
	 */
	private void notifyStoppedByResourceControlManager() {
		ResourceControlListener.StopCause notifiedStopCause;
		// Stops caused by the kernel or with no recorded cause are not reported.
		switch (stopCause) {
		case STOP_CAUSE_MEMORY:
			notifiedStopCause = ResourceControlListener.StopCause.MEMORY;
			break;
		case STOP_CAUSE_WATCHDOG:
			notifiedStopCause = ResourceControlListener.StopCause.WATCHDOG;
			break;
		case STOP_CAUSE_NOT_STOPPED:
		case STOP_CAUSE_KERNEL:
		default:
			return;
		}
		ResourceControlListener[] listeners = /* guarded by Kernel */ Kernel.ResourceControlListeners;
		for (final ResourceControlListener listener : listeners) {
			try {
				listener.featureStopped(this, notifiedStopCause);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets the feature loader that loaded it.
	 *
	 * @return the feature loader
	 */
	public IFeatureLoader getLoader() {
		return loader;
	}

	/**
	 * Returns the state of the feature.
	 *
	 * @return the state of the feature
	 */
	public State getState() {
		int nativeState = KernelNatives.getState(this);
		return getJavaStateFromNativeState(nativeState);
	}

	/**
	 * Stops the feature.
	 * <p>
	 * Calling this method on a feature that is already stopped has no effect. Calling this method
	 * from the Feature Finalizer thread produces an exception.
	 * <p>
	 * Note: the method may block until the feature is terminated.
	 *
	 * @exception IllegalStateException if this method is called from the Feature Finalizer thread
	 * @exception IllegalStateException if the feature is installed or uninstalled
	 */
	public void stop() {
		checkNotInFeatureFinalizerThread();
		synchronized (this) {
			// INSTALLED and UNINSTALLED throw. STOPPED skips the shutdown steps and only waits, so
			// stopping an already stopped feature just waits for it to settle.
			final int nativeState = KernelNatives.getState(this);
			if (nativeState == NATIVE_STATE_INSTALLED || nativeState == NATIVE_STATE_UNINSTALLED) {
				throw new IllegalStateException(getJavaStateFromNativeState(nativeState).toString());
			}
			if (nativeState == NATIVE_STATE_STARTED) {
				// The entry point's stop() runs first, then resources are reclaimed, then kill is
				// called, and the quota is lifted last.
				callStopHook();
				closeResources();
				KernelNatives.kill(this);
				setExecutionQuota(QUOTA_DISABLED);
			}
			// Try to wait for the Feature Finalizer thread to move from
			// the feature from stopped to installed
			tryToMoveFromStoppedToInstalled();
		}
	}

	/**
	 * Check that we are not currently in the Feature Finalizer Thread.
	 * <p>
	 * If so, we throw a {@link IllegalStateException} with the current feature state.
	 *
	 * @throws IllegalStateException if we are in the Feature Finalizer Thread.
	 */
	private void checkNotInFeatureFinalizerThread() {
		// The finalizer thread must never block on its own progress. While STOPPING, listeners
		// have not yet been told of the stop, so STARTED is reported; while REINSTALLING, STOPPED
		// is reported for the same reason.
		if (Thread.currentThread() == FeatureFinalizer.FeatureFinalizerThread) {
			final State state;
			if (stopStep == STOP_STEP_STOPPING) {
				// This case should not occur
				state = State.STARTED;
			} else if (stopStep == STOP_STEP_REINSTALLING) {
				state = State.STOPPED;
			} else {
				state = getState();
			}
			throw new IllegalStateException(state.toString());
		}
	}

	/**
	 * Call the stop entry point of the feature.
	 */
	private void callStopHook() {
		// break feature execution quota
		// run stop() with another executionQuota limitation
		final AsyncJob job = new AsyncJob() {

			@Override
			public void run() {
				try {
					final FeatureEntryPoint fep = Feature.this.getEntryPoint();
					if (fep != null) {
						fep.stop();
					}
				} catch (Throwable t) {
					KernelSupport.uncaughtException(Feature.this, t);
				}
				done();
			}
		};
		// The wait is bounded by STOP_TIMEOUT, so a hanging stop() cannot block stop() forever; if
		// the job did not start, there is nothing to wait for.
		final boolean result = job.start(this);
		if (result) {
			// wait until the feature terminates, or the timeout is reached
			job.waitJobEnd(Kernel.STOP_TIMEOUT);
		}
	}

	/**
	 * Close all resources opened by this feature.
	 */
	private void closeResources() {
		// The copy is taken under the list's monitor and then iterated, so reclaim() runs without
		// that monitor held and is unaffected by changes to the list.
		ArrayList<Resource> resources = /* guarded by Kernel */ openResources;
		if (resources != null) {
			try {
				synchronized (resources) {
					resources = (ArrayList<Resource>) resources.clone();
				}
				for (final Resource r : resources) {
					try {
						r.reclaim();
					} catch (Throwable e) {
						// One failing resource does not prevent the others from being reclaimed.
						e.printStackTrace();
					}
				}
			} catch (Throwable t) {
				// ArrayList.clone() can throw OutOfMemoryError
				// ignore to let the feature finish its uninstall
			}
		}
	}

	/**
	 * Launches the feature already initialized.
	 *
	 * @exception IllegalStateException if the feature is in other than installed state
	 * @exception IllegalStateException if the feature is already started.
	 */
	public void start() {
		checkNotInFeatureFinalizerThread();
		synchronized (this) {
			// A STOPPED feature is first waited into INSTALLED; any other state throws before
			// Kernel.start is called.
			checkExitInstalledStateConditions();
			Kernel.start(this);
			notifyStateChanged(State.INSTALLED);
		}
	}

	/**
	 * Uninstalls the feature.
	 *
	 * @return <code>true</code> if the feature has been successfully uninstalled, <code>false</code>
	 *         otherwise.
	 * @exception IllegalStateException if the feature is not installed.
	 * @see #canUninstall()
	 */
	boolean uninstall() {
		checkNotInFeatureFinalizerThread();
		boolean unloaded;
		synchronized (this) {
			checkExitInstalledStateConditions();
			// Streams are closed before the loader is asked to unload and stay closed even if
			// unload returns false.
			closeAllJavaResources();
			IFeatureLoader loader = getLoader();
			/* The loader's monitor is held while calling its unload() method. */
			synchronized (loader) {
				unloaded = loader.unload(this);
			}
			// Only a successful unload removes the feature and notifies listeners, with INSTALLED
			// as the previous state.
			if (unloaded) {
				Kernel.removeFromLoadedFeatures(this);
				notifyStateChanged(State.INSTALLED);
			}
		}
		return unloaded;
	}

	/**
	 * Tests if this feature can be uninstalled.
	 *
	 * @return <code>true</code> if this feature can be uninstalled; <code>false</code> otherwise
	 */
	public boolean canUninstall() {
		IFeatureLoader loader = getLoader();
		return loader.canUnload();
	}

	/**
	 * Stops, then uninstalls and unloads the feature.
	 * <p>
	 * Calling this method on a feature that is in the uninstalled state throws an exception.
	 * Calling this method from the Feature Finalizer thread produces an exception.
	 *
	 * @return the unload status.
	 * @exception IllegalStateException if this is already in the uninstalled state.
	 * @exception UnknownFeatureException if the feature could not be found.
	 */
	public boolean unload() throws UnknownFeatureException {
		checkNotInFeatureFinalizerThread();
		synchronized (this) {
			int nativeState = KernelNatives.getState(this);
			if (nativeState == NATIVE_STATE_UNINSTALLED) {
				throw new IllegalStateException(State.UNINSTALLED.toString());
			}
			// stop() throws for an INSTALLED feature; that is expected here and uninstall
			// proceeds.
			try {
				stop();
			} catch (IllegalStateException e) {
				// Since Java state cannot be uninstalled, IllegalStateExceptions are not forwarded.
			}
			try {
				return uninstall();
			} catch (IllegalStateException e) {
				// Since Java state cannot be uninstalled, IllegalStateExceptions are not forwarded.
				return false;
			}
		}
	}

	/**
	 * Checks the conditions for a feature exiting the installed state.
	 * <p>
	 * The exit of the installed state can be done by:
	 * <ul>
	 * <li>The start() method if the started is successful</li>
	 * <li>The uninstall() method is the unloading is successful</li>
	 * </ul>
	 * <p>
	 * The call has to be done once all the internal states have been cleaned.
	 * <p>
	 * If the exit fails, the feature state is not changed.
	 *
	 * @throws IllegalStateException if the feature is not in the installed state
	 */
	void checkExitInstalledStateConditions() {
		int nativeState = KernelNatives.getState(this);
		// A STOPPED feature is waited into INSTALLED first; if the native state is still not
		// INSTALLED afterwards, this throws.
		if (nativeState == NATIVE_STATE_STOPPED) {
			nativeState = tryToMoveFromStoppedToInstalled();
		}
		if (nativeState != NATIVE_STATE_INSTALLED) {
			throw new IllegalStateException(getJavaStateFromNativeState(nativeState).toString());
		}
	}

	/**
	 * Try to wait for the Feature Finalizer thread to move from the feature from stopped to
	 * installed.
	 * <p>
	 * This method is used by the {@link #stop()} and {@link #checkExitInstalledStateConditions()}
	 * to ignore the delay of the Feature Finalizer thread. So that, after a call to the methods
	 * listed, the feature can exit the installed state.
	 *
	 * @return the native code of the current feature state
	 */
	private int tryToMoveFromStoppedToInstalled() {
		// Waits until listeners have been told of the stop, and throws if called from the
		// finalizer thread.
		waitForStopStep(STOP_STEP_STOPPED);
		// invoke the garbage collector on the finished
		// feature
		// we do it here even if we are not in the feature
		// refilling stage
		// (maybe the feature refilling stage didn't occur)
		// This garbage collection will be useless if the
		// heap refilling has not be done
		// (the share heap may contain some garbage from the
		// Feature; but we don't care)
		System.gc();
		// Only when the native state has reached INSTALLED is the reinstall notification awaited;
		// otherwise the current state is returned unchanged.
		int nativeState = KernelNatives.getState(this);
		if (nativeState == NATIVE_STATE_INSTALLED) {
			waitForStopStep(STOP_STEP_INSTALLED);
		}
		return nativeState;
	}

	/**
	 * Returns all the threads alive in this feature.
	 *
	 * @exception IllegalStateException if this is not in the started state.
	 * @return an array of thread references.
	 */
	public Thread[] getAllAliveThreads() {
		final State state = getState();
		if (state != State.STARTED) {
			throw new IllegalStateException(state.toString());
		}
		// activeCount is only an estimate. enumerate fills at most threads.length entries and
		// returns how many it stored, so threads started in between can be missed.
		int nbThreads = Thread.activeCount();
		Thread[] threads = new Thread[nbThreads];
		ArrayList<Thread> featureThreads = new ArrayList<Thread>();
		// Thread enumeration and ownership checks run between Kernel.enter and Kernel.exit, with
		// exit guaranteed by finally.
		Kernel.enter();
		try {
			nbThreads = Thread.enumerate(threads);
			int i = nbThreads;
			while (--i >= 0) {
				final Thread t = threads[i];
				assert (t != null);
				if (Kernel.getOwner(t) == this) {
					featureThreads.add(t);
				}
			}
		} finally {
			Kernel.exit();
		}
		final Thread[] featureThreadsArray = featureThreads.toArray(new Thread[featureThreads.size()]);
		assert (featureThreadsArray != null);
		return featureThreadsArray;
	}

	/**
	 * Gets a proxy on the given object out of this feature.
	 *
	 * @param <T> the target interface if available or <code>Object</code>, otherwise a proxy mock
	 *            is created
	 * @param o an object.
	 * @param targetInterface the interface implemented by the object <code>o</code>.
	 * @return a proxy to be manipulated out of this feature.
	 */
	@SuppressWarnings("unchecked")
	public <T> T newProxy(Object o, @Nullable Class<T> targetInterface) {
		// Every read and write of the proxy table happens under proxyMonitor.
		synchronized (proxyMonitor) {
			return (T) newProxy0(o, targetInterface);
		}
	}

	private <T> T newProxy0(Object o, @Nullable Class<T> targetInterface) {
		final int length;
		ProxyRef[] proxies = /* guarded by proxyMonitor */this.proxies; // guarded by proxyMonitor
		if (proxies == null) {
			// First call for this feature, initialize if as soon as possible
			length = Integer.getInteger("com.fenreren.kf." + "proxy.nbKeys", DEFAULT_PROXY_NB_KEYS);
			// The table is allocated inside Kernel.runUnderContext for this feature.
			Kernel.runUnderContext(this, new Runnable() {

				@Override
				public void run() {
					ProxyRef[] p = new ProxyRef[length];
					Kernel.enter();
					/* guarded by proxyMonitor */ Feature.this.proxies = p;
					Kernel.exit();
				}
			});
			proxies = /* guarded by proxyMonitor */this.proxies;
			assert (proxies != null);
		} else {
			length = proxies.length;
		}
		// The remainder can be negative, so abs maps it into 0..length-1: a hash of -70 with 32
		// buckets gives -6 and then key 6.
		final int key = Math.abs(System.identityHashCode(o) % length);
		ProxyRef previousProxyRef = null;
		ProxyRef nextProxyRef;
		ProxyRef currentProxyRef = proxies[key];
		while (currentProxyRef != null) {
			final Proxy<?> currentProxy = (Proxy<?>) currentProxyRef.ref;
			nextProxyRef = currentProxyRef.next;
			Object target;
			// A ProxyRef whose proxy or target has been cleared is unlinked. previousProxyRef
			// stays put, so the next entry is relinked to the last live one.
			if (currentProxy == null || ((target = currentProxy.ref) == null)) {
				// Remove dead reference.
				if (previousProxyRef == null) {
					proxies[key] = nextProxyRef;
				} else {
					previousProxyRef.next = nextProxyRef;
				}
			} else if ((target == o) && ((targetInterface == null) || targetInterface.isInstance(currentProxy))) {
				// return already existent proxy.
				return (T) currentProxy;
			} else {
				previousProxyRef = currentProxyRef;
			}
			currentProxyRef = nextProxyRef;
		}
		// Construct a new anonymous instance of proxy with feature owner
		final Proxy<T> proxy;
		if (targetInterface == null) {
			proxy = (Proxy<T>) KernelNatives.newAnonymousProxy(o, this);
		} else {
			proxy = (Proxy<T>) KernelNatives.bind(o, targetInterface);
		}
		final ProxyRef proxyRef = new ProxyRef(proxy);
		// The ProxyRef is owned by this feature.
		Kernel.setOwner(proxyRef, this);
		// Enqueue proxy in the array; the bucket may still be empty
		final ProxyRef previousHead = proxies[key];
		proxyRef.next = previousHead;
		proxies[key] = proxyRef;
		return (T) proxy;
	}

	/**
	 * Get the Java state corresponding to the native state.
	 *
	 * @param nativeState the native state
	 * @return the Java state
	 */
	public static State getJavaStateFromNativeState(int nativeState) {
		switch (nativeState) {
		case NATIVE_STATE_INSTALLED:
			return State.INSTALLED;
		case NATIVE_STATE_STARTED:
			return State.STARTED;
		case NATIVE_STATE_STOPPED:
			return State.STOPPED;
		case NATIVE_STATE_UNINSTALLED:
			return State.UNINSTALLED;
		default:
			// Any code outside 1 to 4 is an InternalError.
			throw new InternalError("Invalid native state: " + nativeState);
		}
	}

	/**
	 * Gets the criticality of the feature.
	 *
	 * @return the criticality value
	 */
	public int getCriticality() {
		return KernelNatives.getCriticality(this);
	}

	/**
	 * Sets the criticality of the feature.
	 *
	 * @param criticality the criticality
	 *
	 * @see #MAX_CRITICALITY
	 * @see #NORM_CRITICALITY
	 * @see #MIN_CRITICALITY
	 */
	public void setCriticality(int criticality) {
		// Accepted range is 0 to 10 inclusive.
		if ((criticality > Feature.MAX_CRITICALITY) || (criticality < Feature.MIN_CRITICALITY)) {
			throw new IllegalArgumentException(Integer.toString(criticality));
		}
		KernelNatives.setCriticality(this, criticality);
	}

	/**
	 * Wait for the {@link #stopStep} to be reached.
	 *
	 * @param waitedStopStep the {@link #stopStep} to be reached
	 */
	public void waitForStopStep(int waitedStopStep) {
		boolean interrupted = false;
		// The loop rechecks the step after every wake-up, so spurious wake-ups are harmless. The
		// finalizer thread is rejected inside the loop because it is the one that advances the
		// steps.
		synchronized (featureStateListenerMonitor) {
			// The condition is checked in the while loop before waiting.
			while (stopStep < waitedStopStep) {
				checkNotInFeatureFinalizerThread();
				try {
					featureStateListenerMonitor.wait();
				} catch (InterruptedException e) {
					// An interrupt does not abort the wait; it is remembered and restored once the
					// step is reached.
					interrupted = true;
				}
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Update the stop step of the feature.
	 * <p>
	 * This function has to be called from the Feature Finalizer thread and makes visible the
	 * intermediate steps when stopping or uninstalling.
	 */
	public void updateStopStep() {
		// The step is read once. Listeners are notified before the new step is published, so
		// waiters resume only after notification.
		int stopStep = this.stopStep;
		if (stopStep == STOP_STEP_STOPPING) {
			notifyStoppedByResourceControlManager();
			notifyStateChanged(State.STARTED);
			synchronized (featureStateListenerMonitor) {
				this.stopStep = STOP_STEP_STOPPED;
				// The GC runs before notifyAll, so the stopped feature's freed heap is reclaimed
				// before any waiter resumes.
				if (stopCause != STOP_CAUSE_KERNEL) {
					// Force the GC within the stopped feature before calling all unstop listeners.
					// It allows the freed heap memory of stopped feature to be reused after
					// unstopping the feature. If the GC is invoked after the unstop listeners
					// freed memory, the memory quota of the feature could be reported to be
					// exceeded without being safe.
					System.gc();
				}
				// we inform all the thread waiting the stop we achieved
				featureStateListenerMonitor.notifyAll();
			}
		} else if (stopStep == STOP_STEP_REINSTALLING) {
			// Listeners see STOPPED as the previous state before waiters of STOP_STEP_INSTALLED
			// are released.
			notifyStateChanged(State.STOPPED);
			synchronized (featureStateListenerMonitor) {
				this.stopStep = STOP_STEP_INSTALLED;
				featureStateListenerMonitor.notifyAll();
			}
		}
	}

	/**
	 * @return the descriptor of the action associated with this feature. The descriptor is used as
	 *         identifier by the Feature Finalizer.
	 */
	public int getCustomFeatureHandle() {
		return customFeatureHandle;
	}

	/**
	 * @return the descriptor of the section containing the feature instance (this).
	 */
	public long getSectionDescriptor() {
		return KernelNatives.getSectionDescriptor(this);
	}

	/**
	 * Shortcut to read directly the content of a resource contained in the feature.
	 * <p>
	 * The name corresponds to a the absolute path of a file written like a path from a directory
	 * such as <code>/com/acme/foobar.gif</code>.
	 * <ul>
	 * <li>A name starting with '/' is considered to be absolute.</li>
	 * <li>A name not starting with '/' is a relative path, which is not supported:
	 * <code>null</code> is returned.</li>
	 * </ul>
	 * <p>
	 * <code>null</code> is returned if the resource name doesn't exists.
	 *
	 * @param name the simple name of a resource.
	 * @return the read input stream if found; <code>null</code> otherwise.
	 * @throws NullPointerException if name is <code>null</code>
	 * @throws IllegalStateException if this is uninstalled
	 */
	@Nullable
	public synchronized InputStream getResourceAsStream(final String name) {
		int nativeState = KernelNatives.getState(this);
		if (nativeState == NATIVE_STATE_UNINSTALLED) {
			// This feature has been uninstalled.
			throw new IllegalStateException(State.UNINSTALLED.toString());
		}
		if (name.startsWith("/")) {
			// Only the leading slash is removed: "/a/b.png" is looked up as "a/b.png".
			String nameWithoutSlash = name.substring(1);
			assert nameWithoutSlash != null;
			InputStream inputStream = KernelNatives.getResourceAsStream(this, nameWithoutSlash);
			if (inputStream != null) {
				// Wrapping registers the stream so uninstall can close it.
				inputStream = new FeatureResourceInputStream(inputStream);
			}
			return inputStream;
		} else {
			// Relative resource names are ignored by this kernel.
			return null;
		}
	}

	/**
	 * An input stream registered in {@link Feature#openJavaResources} while it is open, so that it
	 * can be closed when the feature is uninstalled.
	 */
	class FeatureResourceInputStream extends FilterInputStream {

		protected FeatureResourceInputStream(InputStream in) {
			super(in);
			// Registration uses the Feature monitor, the same one held by getResourceAsStream and
			// uninstall.
			synchronized (Feature.this) {
				openJavaResources.add(this);
			}
		}

		@Override
		public void close() throws IOException {
			// If the underlying close throws, the stream stays registered and is closed again at
			// uninstall.
			super.close();
			synchronized (Feature.this) {
				openJavaResources.remove(this);
			}
		}

		/**
		 * Closes the stream without notifying the feature.
		 * <p>
		 * This method should only be used to honor uninstall process.
		 */
		public void closeWithoutNotifyingFeature() throws IOException {
			// The stream is not removed from the list, because this is called while
			// closeAllJavaResources iterates that list.
			super.close();
		}

	}

	/**
	 * Initial capacity of {@link #openJavaResources}.
	 */
	private static final int OPENED_JAVA_RESOURCES_INITIAL_CAPACITY = 1;

	/**
	 * Opened resources corresponding to the {@linkplain Class#getResourceAsStream(String)
	 * getResourceAsStream}.
	 * <p>
	 * This list isn't guarded by any monitor as only using operations called under the monitor of
	 * the current feature are invoked. In order to honor the uninstall process, if a resource is
	 * closed during an uninstall operation invoked <b>with the monitor of the current feature being
	 * the caller monitor</b>, the {@link Feature#getResourceAsStream(String)} should be modified to
	 * take this {@link Feature#openJavaResources} locked during its execution.
	 * <p>
	 * <b>Warning:</b> If the operation {@link FilterInputStream#close()} is modified to take the
	 * {@link Feature} monitor during its treatments, it could introduce some deadlock.
	 */
	private final ArrayList<FeatureResourceInputStream> openJavaResources;

	/**
	 * This method is called from the {@linkplain #uninstall() uninstall method} in order to honors
	 * the feature quarantine.
	 * <p>
	 * This method closes all java resources still opened when the feature is uninstalled without
	 * notifying the feature (i.e. invoking
	 * {@link FeatureResourceInputStream#closeWithoutNotifyingFeature()} instead of
	 * {@link InputStream#close()}).
	 *
	 * @see FeatureResourceInputStream
	 */
	private void closeAllJavaResources() {
		// Runs under the Feature monitor from uninstall, so no stream can register or unregister
		// during the loop.
		ArrayList<FeatureResourceInputStream> openedJavaResources = this.openJavaResources;
		for (FeatureResourceInputStream javaResource : openedJavaResources) {
			if (javaResource != null) {
				try {
					javaResource.closeWithoutNotifyingFeature();
				} catch (IOException e) {
					// Exception is ignored
				}
			}
		}
		// The list is emptied and shrunk after the loop, even if some closes failed.
		openedJavaResources.clear();
		openedJavaResources.trimToSize();
	}

	/**
	 * Set the memory <b>limit</b> of this feature in bytes.
	 *
	 * @param size the new memory limit for the feature in bytes
	 * @return true if the memory can be limited to the given size, otherwise false
	 * @throws IllegalArgumentException if size is less than 0 or if its greater than the max heap
	 *             size
	 */
	public boolean setMemoryLimit(final long size) {
		// The 0 to maxMemory range check is done by KernelNatives.setMemoryLimit.
		return KernelNatives.setMemoryLimit(this, size);
	}

	/**
	 * The memory limit includes kernel and features heap plus any other memory allocated such as
	 * memory required for internal kernel data structures, for execution of the feature and
	 * associated classes, class memory allocated by loadings. This may not be a constant; it may
	 * change during execution of the Feature as required.
	 *
	 * @return the memory limit currently set to this feature
	 */
	public long getMemoryLimit() {
		return KernelNatives.getMemoryLimit(this);
	}
}
