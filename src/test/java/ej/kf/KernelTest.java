/*
 * Tests the simulated Kernel: its name and empty feature list at boot, the rejection of bad
 * install streams, object and context ownership, and the state changes and listener calls of a
 * feature added by hand. Kernel state is static and shared by all tests, so each test ends with
 * zero loaded features.
 */
package ej.kf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenreren.kf.FeatureFinalizer;
import com.fenreren.kf.StaticFeatureLoader;

class KernelTest {

	/**
	 * Installs the string's bytes as a stream and returns the InvalidFormatException message; an
	 * install that succeeds fails the test.
	 */
	private static String install(String stream) {
		return assertThrows(InvalidFormatException.class, () -> Kernel.install(new ByteArrayInputStream(stream.getBytes())))
				.getMessage();
	}

	@Test
	void bootLoadsNoFeature() {
		assertEquals("KERNEL", Kernel.getInstance().getName());
		assertArrayEquals(new Feature[0], Kernel.getAllLoadedFeatures());
		assertTrue(FeatureFinalizer.FeatureFinalizerThread.isAlive());
	}

	@Test
	void installFromStream() {
		assertTrue(install("myFeature").endsWith("error 51"), "static feature not found");
		assertTrue(install("abc").endsWith("error 1"), "short signature");
		assertTrue(install("x".repeat(257)).endsWith("error 50"), "name too long");
		// A 256-character name passes the length check and fails like myFeature, while 257
		// characters are rejected as too long.
		assertTrue(install("x".repeat(256)).endsWith("error 51"));
		assertEquals(0, Kernel.getAllLoadedFeatures().length);
	}

	@Test
	void ownershipAndContext() {
		Object o = new Object();
		assertSame(Kernel.getInstance(), Kernel.getOwner(o));
		assertSame(Kernel.getInstance(), Kernel.getContextOwner());
		boolean[] ran = { false };
		// The one-element array lets the lambda record its result for the assertion below.
		Kernel.runUnderContext(Kernel.getInstance(), () -> ran[0] = Kernel.getContextOwner() == Kernel.getInstance());
		assertTrue(ran[0]);
		Kernel.setOwner(o, null);
	}

	@Test
	void featureLifeCycleAsTheKernelAnswersIt() throws Exception {
		List<String> changes = new ArrayList<>();
		Kernel.addFeatureStateListener((feature, previous) -> changes.add(feature.getName() + " " + previous));
		Kernel.addResourceControlListener((feature, cause) -> changes.add("stopped " + cause));
		// This feature is named KERNEL, so getFeatureByName("KERNEL") returns it once it is added.
		Feature feature = new Feature(new StaticFeatureLoader(), -1, 0);
		Kernel.addInstalledFeature(feature);
		assertSame(feature, Kernel.getFeatureByName("KERNEL"));
		assertEquals(Feature.State.INSTALLED, feature.getState());
		// Stopping a feature that is only installed throws IllegalStateException, and a
		// criticality of 11 is rejected as an argument.
		assertThrows(IllegalStateException.class, feature::stop);
		assertThrows(RuntimeException.class, feature::start, "no entry point on this platform");
		assertThrows(RuntimeException.class, () -> feature.newProxy(new Object(), null));
		assertThrows(IllegalArgumentException.class, () -> feature.setCriticality(11));
		assertTrue(feature.canUninstall());
		assertTrue(feature.unload());
		// Only the state listener fired, once, with KERNEL and previous state INSTALLED; the
		// resource control listener never ran.
		assertEquals(List.of("KERNEL INSTALLED"), changes);
		assertEquals(0, Kernel.getAllLoadedFeatures().length);
	}
}
