/*
 * Stand-in for the front-panel program (a host that can't be had): the device
 * of the front panel, with its display widget, sized by the properties
 * ej.fp.display.width and ej.fp.display.height (240 x 160 by default).
 */
package ej.fp;

import ej.fp.widget.DisplayWidget;

public class Device {

	private static Device Instance;

	private final Object[] widgets;

	private Device() {
		widgets = new Object[] { new DisplayWidget(Integer.getInteger("ej.fp.display.width", 240),
				Integer.getInteger("ej.fp.display.height", 160)) };
	}

	/** @return the device, made on first use */
	public static synchronized Device getDevice() {
		if (Instance == null) {
			Instance = new Device();
		}
		return Instance;
	}

	/** @return the widget of that type, or null */
	public <T> T getWidget(Class<T> type) {
		for (Object widget : widgets) {
			if (type.isInstance(widget)) {
				return type.cast(widget);
			}
		}
		return null;
	}
}
