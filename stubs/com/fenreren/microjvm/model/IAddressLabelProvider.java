/*
 * Stand-in for the VM maker's model plug-in (outside code): names the
 * addresses of a memory dump.
 */
package com.fenreren.microjvm.model;

public interface IAddressLabelProvider {

	/** @return the label of the address, or null */
	String getLabel(long address);
}
