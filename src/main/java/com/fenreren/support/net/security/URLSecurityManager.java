/*
 * Checks URL-related network actions by building the matching permission and handing it to the
 * given SecurityManager, which throws SecurityException on denial.
 */
package com.fenreren.support.net.security;

import java.net.NetPermission;
import java.net.SocketPermission;

public class URLSecurityManager {
	public static void checkConnect(SecurityManager manager, String host, int port) {
		// Port -1 checks only "resolve" on the host; port 80 checks "connect" on "host:80".
		if (port == -1) {
			manager.checkPermission(new SocketPermission(host, "resolve"));
		} else {
			manager.checkPermission(new SocketPermission(host.toString() + ":" + port, "connect"));
		}
	}

	public static void checkSetFactory(SecurityManager manager) {
		manager.checkPermission(new RuntimePermission("setFactory"));
	}

	public static void checkGetNetworkInformation(SecurityManager manager) {
		manager.checkPermission(new NetPermission("getNetworkInformation"));
	}
}
