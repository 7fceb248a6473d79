package ej.kf;

import com.fenreren.kf.ModuleData;

/**
 * A unit of code that owns objects: the kernel or a feature.
 */
public abstract class Module {

	private final ModuleData data;
	private int executionQuota = Feature.QUOTA_DISABLED;

	Module(ModuleData data) {
		this.data = data;
	}

	public String getName() {
		return new String(data.name);
	}

	/**
	 * Sets the execution quota of the module, or {@link Feature#QUOTA_DISABLED}.
	 */
	public void setExecutionQuota(int quota) {
		executionQuota = quota;
	}
}
