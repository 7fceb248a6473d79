/*
 * Stand-in for the device VM's resource manager (outside code): it files each
 * resource it is told of under the current owner, a feature (whose list the
 * feature closes when it stops) or the kernel, until it is reclaimed.
 */
package ej.lang;

import java.util.ArrayList;
import java.util.List;

import ej.kf.Feature;
import ej.kf.Kernel;
import ej.kf.Module;

public class ResourceManager {

	private static final ResourceManager INSTANCE = new ResourceManager();

	private final List<Resource> kernelResources = new ArrayList<>();

	public static ResourceManager getResourceManager() {
		return INSTANCE;
	}

	private List<Resource> ownerResources() {
		Module owner = Kernel.getContextOwner();
		List<Resource> featureResources = owner instanceof Feature ? ((Feature) owner).openResources : null;
		return featureResources != null ? featureResources : kernelResources;
	}

	public void resourceCreated(Resource resource) {
		List<Resource> resources = ownerResources();
		synchronized (resources) {
			resources.add(resource);
		}
	}

	public void resourceReclaimed(Resource resource) {
		List<Resource> resources = ownerResources();
		synchronized (resources) {
			resources.remove(resource);
		}
	}
}
