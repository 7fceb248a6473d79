/*
 * Turns each network operation into a SocketPermission or RuntimePermission and passes it to the
 * given SecurityManager, whose checkPermission throws SecurityException when the operation is
 * denied.
 */
package com.fenreren.support.net.security;

import java.net.InetAddress;
import java.net.SocketPermission;

public class NetSecurityManager {
	public static void checkSetFactory(SecurityManager manager) {
		manager.checkPermission(new RuntimePermission("setFactory"));
	}

	public static void checkListen(SecurityManager manager, int port) {
		// A port of 0 is checked as the open range "1024-", so listening on 0 needs permission for
		// localhost:1024-, while 8080 needs localhost:8080.
		manager.checkPermission(new SocketPermission("localhost:".concat(port == 0 ? "1024-" : Integer.toString(port)),
				"listen"));
	}

	public static void checkMulticast(SecurityManager manager, InetAddress addr) {
		manager.checkPermission(new SocketPermission(addr.getHostAddress(), "accept,connect"));
	}

	public static void checkAccept(SecurityManager manager, String host, int port) {
		manager.checkPermission(new SocketPermission(host.toString() + ":" + port, "accept"));
	}

	public static void checkConnect(SecurityManager manager, String host, int port) {
		// A port of -1 asks only to resolve the bare host name, with no port attached.
		if (port == -1) {
			manager.checkPermission(new SocketPermission(host, "resolve"));
		} else {
			manager.checkPermission(new SocketPermission(host.toString() + ":" + port, "connect"));
		}
	}

}
