/*
 * Stand-in for the simulator's display engine (a host that can't be had),
 * under the name that the project's files import: the natives of
 * the display.
 */
package com.fenreren.bosStackB;

public interface c {
}
