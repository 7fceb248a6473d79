/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a
 * condition of the dialog.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public interface Expression {

	boolean evaluate();
}
