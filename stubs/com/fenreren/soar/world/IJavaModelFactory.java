/*
 * Stand-in for the image reader plug-in's world model (outside code): links the
 * types of an image; found by ServiceLoader.
 */
package com.fenreren.soar.world;

import com.fenreren.soar.world.linked.ISoarWorldLinker;

public interface IJavaModelFactory {

	ISoarWorldLinker createSoarWorldLinker(ISoarWorld world);
}
