/*
 * Stand-in for the VM maker's model plug-in (outside code): the symbols of the
 * kernel image that the VM's view reads.
 */
package com.fenreren.microjvm.model;

public interface ISymbolProvider {

	/** @return the address of the symbol, or -1 */
	long getSymbolAddress(String name);
}
