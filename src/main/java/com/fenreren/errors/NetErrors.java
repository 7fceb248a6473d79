/*
 * Maps the negative network error codes declared here to English messages through one shared,
 * stateless ErrorMessages implementation. Callers pass the singleton from getInstance together
 * with one of the codes, and messageAt turns that code into its text.
 */
package com.fenreren.errors;

import ej.error.ErrorMessages;

public class NetErrors {

	/**
	 * Codes are negative and run from -2 to -32; no constant is declared for -1 or -22, so those
	 * values fall to the default branch of messageAt.
	 */
	public static final int	J_EACCES = -2;
	public static final int	J_EBADF = -3;
	public static final int	J_EHOSTDOWN = -4;
	public static final int	J_ENETDOWN = -5;
	public static final int	J_ENETUNREACH = -6;
	public static final int	J_EADDRINUSE = -7;
	public static final int	J_ECONNABORTED = -8;
	public static final int	J_EINVAL = -9;
	public static final int	J_ENOPROTOOPT = -10;
	public static final int	J_ENOTCONN = -11;
	public static final int	J_EAFNOSUPPORT = -12;
	public static final int	J_ECONNREFUSED = -13;
	public static final int J_EISCONN = -14;
	public static final int J_ECONNRESET = -15;
	public static final int J_EMSGSIZE = -16;
	public static final int J_EPIPE = -17;
	public static final int J_ETIMEDOUT = -18;
	public static final int J_ENOMEM = -19;
	public static final int J_EHOSTUNREACH = -20;
	public static final int J_EHOSTUNKNOWN = -21;
	public static final int J_NET_NATIVE_NOT_IMPLEMENTED= -23;
	public static final int J_ASYNC_BLOCKING_REQUEST_QUEUE_LIMIT_REACHED = -24;
	public static final int J_NETWORK_NOT_INITIALIZED = -25;
	public static final int J_SOCKET_NOT_BOUND = -26;
	public static final int J_NATIVE_FD_ALREADY_INITIALIZE = -27;
	public static final int J_SOCKET_CLOSED = -28;
	public static final int J_WRONG_MAC_ADDRESS_SIZE = -29;
	public static final int J_INVALID_PORT = -30;
	public static final int J_NOT_DATAGRAM_SOCKET = -31;
	public static final int J_SOCKET_ALREADY_CREATED = -32;
	//Use for un-mapped SNI_Error to Java error code.
	public static final int J_EUNKNOWN = -255;

	/**
	 * Created once when the class loads; getInstance hands back this same object on every call,
	 * which works because Messages keeps no state.
	 */
	private static final NetErrors.Messages messages = new NetErrors.Messages();

	public static Messages getInstance() {
		return messages;
	}

	@SuppressWarnings("javadoc")
	private static class Messages implements ErrorMessages {

		/**
		 * Fixed category tag that category() returns for every code, so all messages from this
		 * class share one category.
		 */
		private static final String CATEGORY = "NET-1.1";

		@Override
		public String category() {
			return CATEGORY;
		}

		@Override
		public String messageAt(int i) {
			String result;
			switch (i) {
			case J_EADDRINUSE:
				result = "Address already in use";
				break;
			case J_EAFNOSUPPORT:
				result = "Unsupported network address family";
				break;
			case J_EINVAL:
				result = "Invalid argument";
				break;
			case J_ENOPROTOOPT:
				result = "Socket option is not available";
				break;
			case J_ENOTCONN:
				result = "Socket not connected";
				break;
			case J_EACCES:
				result = "Permission denied";
				break;
			case J_EBADF:
				result = "Bad socket file descriptor";
				break;
			case J_EHOSTDOWN:
				result = "Host is down";
				break;
			case J_ENETDOWN:
				result = "Network is down";
				break;
			case J_ENETUNREACH:
				result = "Network is unreachable";
				break;
			case J_ECONNABORTED:
				result = "Connection abort";
				break;
			case J_ECONNREFUSED:
				result = "Connection refused";
				break;
			case J_EISCONN:
				result = "Socket already connected";
				break;
			case J_ECONNRESET:
				result = "Connection reset by peer";
				break;
			case J_EMSGSIZE:
				result = "Message size to be send is too long";
				break;
			case J_EPIPE:
				result = " Broken pipe";
				break;
			case J_ETIMEDOUT:
				result = "Connection timed out";
				break;
			case J_ENOMEM:
				result = "Not enough free memory";
				break;
			case J_EHOSTUNREACH:
				result = "No route to host";
				break;
			case J_EHOSTUNKNOWN:
				result = "Unknown host";
				break;
			case J_NET_NATIVE_NOT_IMPLEMENTED:
				result = "Not implemented yet";
				break;
			case J_ASYNC_BLOCKING_REQUEST_QUEUE_LIMIT_REACHED:
				result = "blocking request queue limit reached";
				break;
			case J_NETWORK_NOT_INITIALIZED:
				result = "Network not initialized";
				break;
			case J_SOCKET_NOT_BOUND:
				result = "Socket not bound";
				break;
			case J_NATIVE_FD_ALREADY_INITIALIZE:
				result = "Native file descriptor already initialized";
				break;
			case J_SOCKET_CLOSED:
				result = "Socket Closed";
				break;
			case J_WRONG_MAC_ADDRESS_SIZE:
				result = "Wrong native MAC address size returned";
				break;
			case J_INVALID_PORT:
				result = "Invalid port";
				break;
			case J_NOT_DATAGRAM_SOCKET :
				result = "Not a datagram socket";
				break;
			case J_SOCKET_ALREADY_CREATED:
				result = "Socket already created";
				break;
			// Reached by any code with no case, including J_EUNKNOWN itself and positive values,
			// since -255 has no case of its own.
			default :
				StringBuilder sb = new StringBuilder();
				// Builds the text from the raw code, so -255 gives "Unknown (-255)" and -22 gives
				// "Unknown (-22)".
				sb.append("Unknown").append(" (").append(i).append(")");
				result = sb.toString();
				break;
			}

			return result;
		}
	}

}
