/*
 * Delegates initial state-value lookups to MicroUI's EventState, passing the identifier and
 * default value through unchanged.
 */
package com.fenreren.microbsp.microui.natives;

import ej.microui.event.EventState;

public class NSystemStates {

	public static  int getInitialStateValue(final int id, final int defaultValue) {
		return EventState.getInitialStateValue(id, defaultValue);
	}
}
