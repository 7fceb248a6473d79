/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): true
 * when the launch runs on the given VM configuration; this stand-in launches
 * the default one.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class VMConfiguration implements Expression {

	public static final int VMDefault = 0;

	private final int configuration;

	public VMConfiguration(int configuration) {
		this.configuration = configuration;
	}

	@Override
	public boolean evaluate() {
		return configuration == VMDefault;
	}
}
