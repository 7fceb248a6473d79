package com.fenreren.support.net.util;

/**
 * IP addresses related constants.<br>
 */
public interface IPAddressConstants {

	/**
	 * The size of an IPV4 address.
	 */
	int IPV4_ADDRESS_SIZE = 4;

	/**
	 * The size of an IPV6 address.
	 */
	int IPV6_ADDRESS_SIZE = 16;

}
