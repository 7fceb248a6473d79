package com.fenreren.kf;

import ej.kf.Feature;
import ej.kf.Kernel;
import ej.kf.Module;
import ej.kf.Proxy;

import java.io.InputStream;

/**
 * Answers kernel requests with fixed values: no installed or static features, and the kernel owns
 * every object and is the current context.
 */
public class KernelNatives {

	public static boolean initialize() {
		return true;
	}

	/**
	 * Returns the length of the installed feature list.
	 *
	 * @return the maximum number of possibility of feature indexes.
	 */
	public static int getMaxNbInstalledFeatures() {
		// With 0, the loop in InstalledFeatureLoader.loadInstalledFeatures never runs, so
		// getInstalledFeatureDescriptor is never reached from there.
		return 0;
	}

	/**
	 * Returns the section descriptor of the Feature at the
	 * <code>offset</code> place in the installed feature list.
	 *
	 * @return the Feature descriptor, or <code>-1</code> if none.
	 */
	public static long getInstalledFeatureDescriptor(int offset) {
		throw new AssertionError();
	}

	public static ModuleData getData(long staticDescriptor) {
		// Descriptor -1 designates the kernel itself; any other descriptor throws.
		if (staticDescriptor == -1) {
			final char[] name = { 'K', 'E', 'R', 'N', 'E', 'L' };
			final char[] version = new char[0];
			final PrincipalData owner;
			final byte[] uid = new byte[0];
			// owners
			final int nbFields = 6;
			// All six owner fields are empty arrays.
			final char[][] ownerFields = new char[nbFields][];
			int i = nbFields;
			while (--i >= 0) {
				ownerFields[i] = new char[0];
			}
			owner = new PrincipalData(ownerFields);
			return new ModuleData(name, version, owner, uid);
		}
		throw new RuntimeException();
	}

	/**
	 * @param name the name of the static feature to load
	 * @param length the number of characters to copy from <code>name</code> to construct the
	 *            feature name
	 * @return the value of the static descriptor if the static feature was successfully found; -2
	 *         otherwise
	 */
	public static long loadStaticFeatureByName(char[] name, int length) {
		// -2 is the not-found code that StaticFeatureLoader.load turns into format error 51.
		return -2;
	}

	public static Class getEntryPointClass(Feature feature) {
		throw new RuntimeException();
	}

	public static void setOwner(Object o, Feature feature) {
		// A null feature means kernel ownership, which is accepted silently; assigning an object
		// to any feature throws.
		if (feature != null) {
			throw new RuntimeException();
		}
	}

	public static Module getOwner(Object o) {
		return Kernel.getInstance();
	}

	public static Module getContextOwner() {
		return Kernel.getInstance();
	}

	public static void enter() {
	}

	public static void exit() {
	}

	public static void execClinitWrapper(Feature feature) {
		throw new RuntimeException();
	}

	public static void linkToNative(Feature feature, long featureSectionDescriptor) {
	}

	public static void unlinkToNative(Feature feature) {
	}

	public static boolean checkKernel(byte[] expectedKernelSignature, boolean expectedKernelEndianness) {
		return false;
	}

	public static void kill(Feature feature) {
	}

	public static Object clone(Object from, Feature feature) throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	public static Proxy bind(Object o, Class<?> targetInterface) {
		throw new IllegalArgumentException();
	}

	public static Proxy newAnonymousProxy(Object o, Feature feature) {
		// Only kernel-owned anonymous proxies can be built; asking for one owned by a feature
		// throws.
		if (feature == null) {
			return new Proxy<Object>(o);
		} else {
			throw new RuntimeException();
		}
	}

	public static boolean areEquivalentSharedInterfaces(Class<?> targetRef, Class<?> otherTargetRef) {
		return false;
	}

	public static boolean isSharedInterface(Class<?> c) {
		return false;
	}

	public static boolean isAPI(Class<?> c) {
		return false;
	}

	public static Class<?> getImplementedSharedInterface(Class<?> c, Class<?> topInterface) {
		return null;
	}

	public static Class<?> getTargetSharedInterface(Class<?> si, Class<?> topInterface, Feature targetFeature) {
		return null;
	}

	public static void setStarted(Feature feature) {
	}

	public static int getState(Feature feature) {
		return Feature.NATIVE_STATE_INSTALLED;
	}

	public static int getCriticality(Feature feature) {
		return Feature.NORM_CRITICALITY;
	}

	public static void setCriticality(Feature feature, int criticatily) {
	}

	public static Feature getNextStoppedFeatureToUpdate() {
		try {
			// A caller polling for features to update blocks up to 1000 ms on the class monitor
			// per call instead of busy-looping. An interrupt is turned into an AssertionError.
			synchronized (KernelNatives.class) {
				// Wait instead of spinning.
				KernelNatives.class.wait(1000);
			}
			return null;
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static long getSectionDescriptor(Feature feature) {
		return 0;
	}

	public static long getAllocatedMemory(Module module) {
		// Heap in use by the whole runtime; the module argument is ignored.
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}

	public static InputStream getResourceAsStream(Feature feature, String name) {
		return null;
	}

	/**
	 * @param feature the feature to which the limit is to be changed
	 * @param size the new size of the limit
	 * @return true if the memory can be limited to the given size
	 * @throws IllegalArgumentException if size is less than 0 or if its greater than the max heap
	 *             size
	 */
	public static boolean setMemoryLimit(Feature feature, long size) {
		// Valid sizes are 0 to maxMemory inclusive. A size in range still returns false because no
		// limit is applied.
		if (size < 0 || size > Runtime.getRuntime().maxMemory()) {
			throw new IllegalArgumentException();
		}
		return false;
	}

	/**
	 * The memory limit includes kernel and features heap plus any other memory allocated such as
	 * memory required for internal kernel data structures, for execution of the feature and
	 * associated classes, class memory allocated by loadings. This may not be a constant; it may
	 * change during execution of the Feature as required.
	 *
	 * @param feature the feature
	 * @return the memory limit currently set to the specified feature
	 */
	public static long getMemoryLimit(Feature feature) {
		// Every feature reports the full maximum heap as its limit.
		return Runtime.getRuntime().maxMemory();
	}

	private static long KernelReservedMemory = 0;

	/**
	 * Ensures that the Kernel has the reserved memory for itself.
	 *
	 * @param size in bytes
	 * @return true if this operation was successful
	 */
	public static boolean setReservedMemory(long size) {
		// Same range as setMemoryLimit; the value is only recorded and handed back by
		// getReservedMemory.
		if (size < 0 || size > Runtime.getRuntime().maxMemory()) {
			throw new IllegalArgumentException();
		} else {
			KernelReservedMemory = size;
			return true;
		}
	}

	/**
	 * @return the value set by setReservedMemory.
	 * @see #setReservedMemory(long)
	 */
	public static long getReservedMemory() {
		return KernelReservedMemory;
	}

}
