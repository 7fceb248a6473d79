/*
 * Stand-in for the image reader plug-in's world model (outside code): the Java
 * types of an image.
 */
package com.fenreren.soar.world;

public interface ISoarWorld {

	/** Links the types to each other by their addresses. */
	void resolveAddress();

	IJavaType[] getAllTypes();
}
