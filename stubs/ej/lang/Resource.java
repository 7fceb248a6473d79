/*
 * Stand-in for the device VM's resource interface (outside code): a native
 * resource that its owner can reclaim.
 */
package ej.lang;

public interface Resource {

	Object getSource();

	void reclaim();
}
