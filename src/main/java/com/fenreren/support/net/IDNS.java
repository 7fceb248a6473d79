package com.fenreren.support.net;

import java.net.UnknownHostException;

/**
 * A name resolver.
 */
public interface IDNS {

	/**
	 * @return the addresses of the host
	 */
	byte[][] getHostByName(String host) throws UnknownHostException;

	/**
	 * @return the name of the host of that address
	 */
	String getHostByAddr(byte[] addr) throws UnknownHostException;
}
