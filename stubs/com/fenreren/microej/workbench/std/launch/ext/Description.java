/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): the
 * description of a page or an option.
 */
package com.fenreren.microej.workbench.std.launch.ext;

public interface Description {
}
