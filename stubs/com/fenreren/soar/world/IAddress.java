/*
 * Stand-in for the image reader plug-in's world model (outside code): an
 * address of the image.
 */
package com.fenreren.soar.world;

public interface IAddress {

	long getValue();
}
