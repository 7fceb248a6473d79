/*
 * Stand-in for the image reader plug-in's world model (outside code): a method of a
 * Java type.
 */
package com.fenreren.soar.world;

public interface IMethod {

	int getAccessFlag();
}
