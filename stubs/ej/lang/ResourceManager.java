/*
 * Stand-in for the device VM's resource manager (outside code): it keeps the
 * resources it is told of until they are reclaimed.
 */
package ej.lang;

import java.util.ArrayList;
import java.util.List;

public class ResourceManager {

	private static final ResourceManager INSTANCE = new ResourceManager();

	private final List<Resource> resources = new ArrayList<>();

	public static ResourceManager getResourceManager() {
		return INSTANCE;
	}

	public synchronized void resourceCreated(Resource resource) {
		resources.add(resource);
	}

	public synchronized void resourceReclaimed(Resource resource) {
		resources.remove(resource);
	}
}
