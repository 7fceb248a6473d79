/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the memory
 * manager, which makes the image and graphics context wrappers of the device's
 * objects.
 */
package com.fenreren.bosStackE.bosStackA;

import com.fenreren.microbsp.microui.natives.SMicroUIGraphicsContextWrapper;
import com.fenreren.microbsp.microui.natives.SMicroUIImageWrapper;

import ej.microui.display.LLUIPainter.MicroUIGraphicsContext;
import ej.microui.display.LLUIPainter.MicroUIImage;

public class c {

	public c(char[] refs, SMicroUIImageWrapper[] wrappers) {
	}

	public MicroUIGraphicsContext a(byte[] data) {
		SMicroUIGraphicsContextWrapper wrapper = new SMicroUIGraphicsContextWrapper();
		wrapper.map(data);
		return wrapper;
	}

	public MicroUIImage b(byte[] data) {
		SMicroUIImageWrapper wrapper = new SMicroUIImageWrapper();
		wrapper.map(data);
		return wrapper;
	}
}
