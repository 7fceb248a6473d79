/*
 * Stand-in for the image reader plug-in's world model (outside code): finds the
 * type at an address.
 */
package com.fenreren.soar.world.linked;

import com.fenreren.soar.world.IJavaType;

public interface ISoarWorldLinker {

	/** @return the type whose class object is at the address, or null */
	IJavaType findTypeAt(int address);
}
