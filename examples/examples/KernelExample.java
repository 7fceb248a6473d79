/*
 * Exercises the kernel API from the application side. It prints the kernel's name and loaded
 * features and registers state and resource listeners. It then tries two installs from in-memory
 * streams, each failure being printed rather than stopping the run. Finally it prints the owner of
 * a new object and the current context owner, and runs code under the kernel's context.
 */
package examples;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import ej.kf.Feature;
import ej.kf.Kernel;

/**
 * The device application's part of the multi-application kernel: boot, installs from streams,
 * ownership and context, listeners.
 */
public class KernelExample {

	public static void main(String[] args) throws Exception {
		System.out.println("kernel: " + Kernel.getInstance().getName() + ", loaded features: "
				+ Arrays.toString(Kernel.getAllLoadedFeatures()));
		// Listeners are registered before the installs, so any state changes they cause are
		// printed.
		Kernel.addFeatureStateListener((feature, previous) -> System.out.println(
				"state of " + feature.getName() + ": " + previous + " -> " + feature.getState()));
		Kernel.addResourceControlListener((feature, cause) -> System.out.println(feature.getName() + " stopped: " + cause));
		// Each stream holds only the bytes of the string, and each install has its own try, so the
		// second is still attempted when the first fails.
		for (String stream : new String[] { "myFeature", "ab" }) {
			try {
				Feature feature = Kernel.install(new ByteArrayInputStream(stream.getBytes()));
				System.out.println("installed " + feature.getName());
			} catch (Exception e) {
				System.out.println("install \"" + stream + "\": " + e);
			}
		}
		// A freshly created object is used to show which owner the kernel assigns to objects made
		// by this code.
		Object o = new Object();
		System.out.println("owner of an object: " + Kernel.getOwner(o).getName() + ", context: "
				+ Kernel.getContextOwner().getName());
		// Inside the Runnable, getContextOwner reports the kernel, the owner given to
		// runUnderContext.
		Kernel.runUnderContext(Kernel.getInstance(),
				() -> System.out.println("under the kernel's context: " + Kernel.getContextOwner().getName()));
	}
}
