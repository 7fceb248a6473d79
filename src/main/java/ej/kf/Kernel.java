package ej.kf;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.fenreren.kf.FeatureFinalizer;
import com.fenreren.kf.IFeatureLoader;
import com.fenreren.kf.InstalledFeatureLoader;
import com.fenreren.kf.KernelNatives;
import com.fenreren.kf.StaticFeatureLoader;

/**
 * The kernel: the module that loads, starts and stops the features, and tells who owns what.
 * <p>
 * It boots when first used: the native part is initialized, each loader loads the features
 * installed on the device, and the feature finalizer thread starts.
 */
public class Kernel extends Module {

	/** Milliseconds given to a feature's stop hook. */
	public static final long STOP_TIMEOUT = 2000;

	/** Number of bytes of a feature stream's signature. */
	public static final int SIGNATURE_LENGTH = 4;

	/** Error code of a stream whose signature no loader reads. */
	public static final int ERROR_FORMAT_SIGNATURE = 1;

	/** The state listeners; the array is replaced, under the kernel, when a listener is added. */
	static FeatureStateListener[] Listeners = new FeatureStateListener[0];

	/** The resource control listeners, kept like {@link #Listeners}. */
	static ResourceControlListener[] ResourceControlListeners = new ResourceControlListener[0];

	private static final ArrayList<Feature> LoadedFeatures = new ArrayList<>();

	private static final IFeatureLoader[] Loaders = { new InstalledFeatureLoader(), new StaticFeatureLoader() };

	private static final Kernel Instance;

	static {
		if (!KernelNatives.initialize()) {
			throw new InternalError("Kernel native part not initialized");
		}
		Instance = new Kernel();
		for (IFeatureLoader loader : Loaders) {
			loader.loadInstalledFeatures();
		}
		FeatureFinalizer.start();
	}

	private Kernel() {
		super(KernelNatives.getData(-1));
	}

	public static Kernel getInstance() {
		return Instance;
	}

	/**
	 * @return the features loaded in the kernel
	 */
	public static synchronized Feature[] getAllLoadedFeatures() {
		return LoadedFeatures.toArray(new Feature[LoadedFeatures.size()]);
	}

	/**
	 * @return the loaded feature of that name, or null
	 */
	public static synchronized Feature getFeatureByName(String name) {
		for (Feature feature : LoadedFeatures) {
			if (feature.getName().equals(name)) {
				return feature;
			}
		}
		return null;
	}

	/**
	 * Installs the feature of a stream: its signature is read and the stream is handed to the
	 * first loader that reads that signature.
	 */
	public static Feature install(InputStream is)
			throws IOException, InvalidFormatException, IncompatibleFeatureException, AlreadyLoadedFeatureException {
		byte[] signature = new byte[SIGNATURE_LENGTH];
		if (is.readNBytes(signature, 0, SIGNATURE_LENGTH) != SIGNATURE_LENGTH) {
			throw new InvalidFormatException(ERROR_FORMAT_SIGNATURE);
		}
		for (IFeatureLoader loader : Loaders) {
			if (loader.canLoad(signature)) {
				Feature feature;
				synchronized (loader) {
					feature = loader.load(signature, is);
				}
				addInstalledFeature(feature);
				feature.notifyStateChanged(null);
				return feature;
			}
		}
		throw new InvalidFormatException(ERROR_FORMAT_SIGNATURE);
	}

	/**
	 * Adds a feature loaded by a loader to the loaded features.
	 */
	public static void addInstalledFeature(Feature feature) {
		feature.initialize();
		synchronized (Kernel.class) {
			LoadedFeatures.add(feature);
		}
	}

	static synchronized void removeFromLoadedFeatures(Feature feature) {
		LoadedFeatures.remove(feature);
	}

	static void start(Feature feature) {
		final FeatureEntryPoint entryPoint;
		try {
			entryPoint = feature.initEntryPoint();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		KernelNatives.setStarted(feature);
		runUnderContext(feature, new Runnable() {
			@Override
			public void run() {
				entryPoint.start();
			}
		});
	}

	public static Module getOwner(Object o) {
		return KernelNatives.getOwner(o);
	}

	public static Module getContextOwner() {
		return KernelNatives.getContextOwner();
	}

	public static void setOwner(Object o, Feature feature) {
		KernelNatives.setOwner(o, feature);
	}

	/**
	 * Runs the runnable in the context of the module; on this platform the kernel is the context
	 * of every execution.
	 */
	public static void runUnderContext(Module module, Runnable runnable) {
		runnable.run();
	}

	/**
	 * Enters the kernel's critical section, left by {@link #exit()}.
	 */
	public static void enter() {
		KernelNatives.enter();
	}

	public static void exit() {
		KernelNatives.exit();
	}

	public static void addFeatureStateListener(FeatureStateListener listener) {
		enter();
		FeatureStateListener[] listeners = java.util.Arrays.copyOf(Listeners, Listeners.length + 1);
		listeners[Listeners.length] = listener;
		Listeners = listeners;
		exit();
	}

	public static void addResourceControlListener(ResourceControlListener listener) {
		enter();
		ResourceControlListener[] listeners = java.util.Arrays.copyOf(ResourceControlListeners, ResourceControlListeners.length + 1);
		listeners[ResourceControlListeners.length] = listener;
		ResourceControlListeners = listeners;
		exit();
	}
}
