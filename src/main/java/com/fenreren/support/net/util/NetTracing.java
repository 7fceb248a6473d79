package com.fenreren.support.net.util;

import ej.annotation.Nullable;
import ej.trace.Tracer;

/**
 * Defines the tracing identifiers useful for NET library.<br>
 */
public class NetTracing {

	/** Initializing native layer. **/
	public static final int NET_INIT_EVENT = 0;

	/** Connecting a socket to a host. **/
	public static final int NET_CONNECT_EVENT = 1;

	/** Creating a stream (server) or datagram socket. **/
	public static final int NET_SOCKET_EVENT = NET_CONNECT_EVENT + 1;

	/** Reading data from a socket channel. **/
	public static final int NET_READ_EVENT = NET_SOCKET_EVENT + 1;

	/** Writing data to a native channel. **/
	public static final int NET_WRITE_EVENT = NET_READ_EVENT + 1;

	/** Shuting down a channel. **/
	public static final int NET_SHUTDOWN_EVENT = NET_WRITE_EVENT + 1;

	/** Closing the channel. **/
	public static final int NET_CLOSE_EVENT = NET_SHUTDOWN_EVENT + 1;

	/** Binding a socket. **/
	public static final int NET_BIND_EVENT = NET_CLOSE_EVENT + 1;

	/** Listening for incoming connection on a server socket. **/
	public static final int NET_LISTEN_EVENT = NET_BIND_EVENT + 1;

	/** Receiving data on a datagram socket. **/
	public static final int NET_RECEIVE_EVENT = NET_LISTEN_EVENT + 1;

	/** Sending data on a datagram socket. **/
	public static final int NET_SEND_EVENT = NET_RECEIVE_EVENT + 1;

	/** Disconnecting a datagram socket. **/
	public static final int NET_DISCONNECT_EVENT = NET_SEND_EVENT + 1;

	/** Creating a (stream) server socket. **/
	public static final int NET_SERVER_SOCKET_EVENT = NET_DISCONNECT_EVENT + 1;

	/** Creating a multicast socket. **/
	public static final int NET_MULTICAST_SOCKET_EVENT = NET_SERVER_SOCKET_EVENT + 1;

	/** Accepting incoming connection request on a server socket. **/
	public static final int NET_ACCEPT_EVENT = NET_MULTICAST_SOCKET_EVENT + 1;

	/** Querying the number of available bytes on a channel. **/
	public static final int NET_AVAILABLE_EVENT = NET_ACCEPT_EVENT + 1;

	/**
	 * Group name.
	 */
	private static final String GROUP_NAME = "Net";

	/**
	 * Number of events for the NET group.
	 */
	private static final int GROUP_EVENT_COUNT = NET_AVAILABLE_EVENT + 1;

	/**
	 * The NET tracing instance.
	 */
	private static @Nullable
	Tracer tracer;

	/**
	 * Hidden constructor.
	 */
	private NetTracing() {
		// nothing
	}

	/**
	 * Gets a Sni Tracer object.
	 * 
	 * @return the current Tracer object.
	 */
	public static synchronized Tracer getTracer() {
		// The tracer is created on first use and then cached, so the "Net" group is registered
		// only when tracing is actually used. Reading the field into a local keeps the null check
		// and the returned value on the same reference.
		Tracer result = tracer;
		if (result == null) {
			// GROUP_EVENT_COUNT is one past the last event id. NET_AVAILABLE_EVENT is 15, so the
			// count is 16. Any new event must be added after NET_AVAILABLE_EVENT, and the count
			// must be updated to match.
			result = new Tracer(GROUP_NAME, GROUP_EVENT_COUNT);
			tracer = result;

		}
		return result;
	}

}
