package com.fenreren.support.net.util;

/**
 * A mutable int, through which a method hands back a second result.
 */
public class IntRef {

	private int value;

	public IntRef(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
