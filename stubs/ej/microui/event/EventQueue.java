/*
 * Stand-in for the front panel's MicroUI event queue (a host that can't be
 * had): the events enqueued for the device, taken in order.
 */
package ej.microui.event;

import java.util.concurrent.ConcurrentLinkedQueue;

public class EventQueue {

	private static final EventQueue INSTANCE = new EventQueue();

	private final ConcurrentLinkedQueue<Integer> events = new ConcurrentLinkedQueue<>();

	public static EventQueue get() {
		return INSTANCE;
	}

	public void enqueudEvent(int event) {
		events.add(event);
	}

	/** @return the oldest event, or null */
	public Integer poll() {
		return events.poll();
	}
}
