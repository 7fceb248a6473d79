/*
 * Stand-in for the device VM's event tracer (outside code): events of a group
 * are printed on the standard error stream.
 */
package ej.trace;

import java.util.Arrays;

public class Tracer {

	private final String group;

	public Tracer(String group, int eventCount) {
		this.group = group;
	}

	public void recordEvent(int event, int... values) {
		System.err.println("[" + group + "] event " + event + " start " + Arrays.toString(values));
	}

	public void recordEventEnd(int event, int... values) {
		System.err.println("[" + group + "] event " + event + " end " + Arrays.toString(values));
	}
}
