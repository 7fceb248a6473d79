/*
 * Stand-in for the image reader plug-in's world model (outside code): links the
 * types of an image by the addresses of their class objects.
 */
package com.fenreren.soar.world;

public class JavaModelFactory implements IJavaModelFactory {

	@Override
	public com.fenreren.soar.world.linked.ISoarWorldLinker createSoarWorldLinker(ISoarWorld world) {
		return address -> {
			for (IJavaType type : world.getAllTypes()) {
				if ((int) type.getAddress().getValue() == address) {
					return type;
				}
			}
			return null;
		};
	}
}
