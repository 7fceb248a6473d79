package com.fenreren.microbsp.microui.natives;

import com.fenreren.bosStackB.n;

import ej.microui.display.LLUIPainter.MicroUIGraphicsContext;

/**
 * A MicroUI graphics context as the display engine holds it: an image that can be drawn into.
 */
public class SMicroUIGraphicsContextWrapper extends SMicroUIImageWrapper implements MicroUIGraphicsContext {

	@Override
	public n map(byte[] data) {
		return (n) super.map(data);
	}

	@Override
	protected n newEntry() {
		return new n();
	}

	public n getSMicroUIGraphicsContext() {
		return (n) image;
	}

	@Override
	public boolean requestDrawing() {
		return !isClosed();
	}
}
