/*
 * Stand-in for the front panel's MicroUI states (a host that can't be had):
 * the initial value of a state is the property ej.microui.state.<id>, or the
 * default.
 */
package ej.microui.event;

public class EventState {

	private EventState() {
	}

	public static int getInitialStateValue(int id, int defaultValue) {
		return Integer.getInteger("ej.microui.state." + id, defaultValue);
	}
}
