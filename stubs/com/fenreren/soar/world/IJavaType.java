/*
 * Stand-in for the image reader plug-in's world model (outside code): a Java type
 * of an image, at the address of its class object.
 */
package com.fenreren.soar.world;

public interface IJavaType {

	String getName();

	IMethod[] getMehodsInClassfileOrder();

	IAddress getAddress();

	IJavaType getSuperclass();
}
