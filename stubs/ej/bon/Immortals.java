/*
 * Stand-in for the device VM's immortal heap (outside code): the JVM has none,
 * so an object is immortal once it has been set immortal.
 */
package ej.bon;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class Immortals {

	private static final Set<Object> IMMORTALS = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private Immortals() {
	}

	public static boolean isImmortal(Object o) {
		return IMMORTALS.contains(o);
	}

	public static Object setImmortal(Object o) {
		IMMORTALS.add(o);
		return o;
	}

	public static void run(Runnable runnable) {
		runnable.run();
	}
}
