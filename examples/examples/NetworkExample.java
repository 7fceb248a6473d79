/*
 * Installs the device's socket implementations into the JDK socket classes, then runs on loopback.
 * It does a TCP exchange with a read timeout and a refused connection, a UDP datagram with a
 * receive timeout, and a multicast loop. Next it runs three permission checks through a security
 * manager that grants local-host connect and listen. Last it queries host names, the name resolver
 * and the virtual network interfaces.
 */
package examples;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketPermission;
import java.net.SocketTimeoutException;
import java.security.Permission;
import java.util.Arrays;

import com.fenreren.support.net.NetworkAddress;
import com.fenreren.support.net.NetworkInterfaceSupport;
import com.fenreren.support.net.PlainDatagramSocketImpl;
import com.fenreren.support.net.PlainSocketImpl;
import com.fenreren.support.net.VMNetworkInterfaceData;
import com.fenreren.support.net.dns.NativeDNSResolver;
import com.fenreren.support.net.security.NetSecurityManager;
import com.fenreren.support.net.security.URLSecurityManager;

/**
 * The device application's part of the network stack, on loopback: TCP, UDP and multicast through
 * the device's socket implementations, name resolution and network interfaces.
 */
public class NetworkExample {

	/** Installs the device's socket implementations in the JDK's sockets. */
	public static void install() throws Exception {
		// The JDK accepts each of these factories only once per JVM and throws on a second call,
		// so install must run only once.
		Socket.setSocketImplFactory(PlainSocketImpl::new);
		ServerSocket.setSocketFactory(PlainSocketImpl::new);
		// The factory interface declares no checked exception, so the constructor's IOException is
		// wrapped in an unchecked one.
		DatagramSocket.setDatagramSocketImplFactory(() -> {
			try {
				return new PlainDatagramSocketImpl();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * The device's security manager: its socket checks call the permission checks of the network
	 * stack; it grants connections and listening on the local host alone.
	 */
	@SuppressWarnings("removal")
	static class DeviceSecurityManager extends SecurityManager {

		/**
		 * The port range "1-" covers every port from 1 upward, on the local host only.
		 */
		private final SocketPermission granted = new SocketPermission("localhost:1-", "connect,listen,resolve");

		@Override
		public void checkPermission(Permission permission) {
			// Any permission this one does not imply, such as a connect to another host, throws a
			// SecurityException.
			if (!granted.implies(permission)) {
				throw new SecurityException("denied: " + permission);
			}
		}

		@Override
		public void checkConnect(String host, int port) {
			NetSecurityManager.checkConnect(this, host, port);
		}

		@Override
		public void checkListen(int port) {
			NetSecurityManager.checkListen(this, port);
		}
	}

	/**
	 * Each check runs in its own try, so a refusal is printed and the next check still runs; the
	 * third one targets a host other than localhost.
	 */
	static void permissions() {
		DeviceSecurityManager manager = new DeviceSecurityManager();
		Runnable[] checks = { () -> manager.checkConnect("localhost", 8080), () -> manager.checkListen(0),
				() -> URLSecurityManager.checkConnect(manager, "example.org", 80) };
		String[] names = { "connect localhost:8080", "listen on any port", "URL connect example.org:80" };
		for (int i = 0; i < checks.length; i++) {
			try {
				checks[i].run();
				System.out.println("permission " + names[i] + ": granted");
			} catch (SecurityException e) {
				System.out.println("permission " + names[i] + ": refused (" + e.getMessage() + ")");
			}
		}
	}

	public static void main(String[] args) throws Exception {
		install();
		InetAddress loopback = InetAddress.getByAddress(NetworkAddress.loopbackAddress());
		// Port 0 picks a free port. The client connects before accept is called; the backlog of 5
		// queues that connection until accept takes it.
		try (ServerSocket server = new ServerSocket(0, 5, loopback); Socket client = new Socket(loopback, server.getLocalPort());
				Socket accepted = server.accept()) {
			client.getOutputStream().write("ping".getBytes());
			byte[] buffer = new byte[16];
			InputStream in = accepted.getInputStream();
			// The count returned by read bounds the string, and the same buffer is reused for the
			// client's read.
			System.out.println("TCP server read: " + new String(buffer, 0, in.read(buffer)));
			OutputStream out = accepted.getOutputStream();
			out.write("pong".getBytes());
			System.out.println("TCP client read: " + new String(buffer, 0, client.getInputStream().read(buffer)));
			// The server sends nothing more, so this read times out after 200 ms.
			client.setSoTimeout(200);
			try {
				client.getInputStream().read(buffer);
			} catch (SocketTimeoutException e) {
				System.out.println("TCP read timeout: " + e.getMessage());
			}
			// The port is saved before closing, and a new connection to it is refused with a
			// ConnectException.
			int closedPort = server.getLocalPort();
			server.close();
			try (Socket refused = new Socket(loopback, closedPort)) {
				System.out.println("connected?");
			} catch (ConnectException e) {
				System.out.println("TCP refused: " + e.getMessage());
			}
		}
		// The sender is bound to any free port; the receiver listens on loopback at its own free
		// port.
		try (DatagramSocket receiver = new DatagramSocket(0, loopback); DatagramSocket sender = new DatagramSocket()) {
			// 8 is the length of "datagram".
			sender.send(new DatagramPacket("datagram".getBytes(), 8, loopback, receiver.getLocalPort()));
			// getLength gives the size actually received, here 8 of the 32 bytes.
			DatagramPacket packet = new DatagramPacket(new byte[32], 32);
			receiver.receive(packet);
			System.out.println("UDP received: " + new String(packet.getData(), 0, packet.getLength()) + " from " + packet.getSocketAddress());
			receiver.setSoTimeout(200);
			try {
				// Nothing else is sent, so the reused packet makes this receive time out.
				receiver.receive(packet);
			} catch (SocketTimeoutException e) {
				System.out.println("UDP receive timeout: " + e.getMessage());
			}
		}
		try (MulticastSocket multicast = new MulticastSocket(0)) {
			InetAddress group = InetAddress.getByName("239.1.2.3");
			NetworkInterface lo = NetworkInterface.getByInetAddress(loopback);
			multicast.joinGroup(new java.net.InetSocketAddress(group, 0), lo);
			multicast.setNetworkInterface(lo);
			// The socket sends to the group on its own port after joining on the loopback
			// interface, so it receives its own 9-byte datagram.
			multicast.send(new DatagramPacket("multicast".getBytes(), 9, group, multicast.getLocalPort()));
			DatagramPacket packet = new DatagramPacket(new byte[32], 32);
			multicast.receive(packet);
			System.out.println("multicast received: " + new String(packet.getData(), 0, packet.getLength()) + " from "
					+ packet.getSocketAddress() + " on " + multicast.getNetworkInterface().getName());
			multicast.leaveGroup(new java.net.InetSocketAddress(group, 0), lo);
			System.out.println("multicast joined and left " + group.getHostAddress());
		}
		permissions();
		System.out.println("local host: " + NetworkAddress.getLocalHostname() + ", any: "
				+ Arrays.toString(NetworkAddress.lookupInaddrAny()) + ", loopback: " + loopback.getHostAddress());
		// getHostByName returns an array of raw addresses, and only the first is turned into an
		// InetAddress.
		System.out.println("localhost by name: " + InetAddress.getByAddress(NetworkAddress.getHostByName("localhost")[0]).getHostAddress()
				+ ", 127.0.0.1 by address: " + NetworkAddress.getHostByAddr(loopback.getAddress()));
		NativeDNSResolver resolver = new NativeDNSResolver();
		System.out.println("resolver: localhost -> " + Arrays.toString(resolver.getHostByName("localhost")[0]) + ", -> "
				+ resolver.getHostByAddr(loopback.getAddress()));
		for (VMNetworkInterfaceData data : NetworkInterfaceSupport.getVMInterfaces()) {
			// Entries of the interface array may be null and are skipped.
			if (data == null) {
				continue;
			}
			StringBuilder addresses = new StringBuilder();
			// Addresses and prefixes are parallel arrays, so index i prints as an address followed
			// by "/" and its prefix length.
			for (int i = 0; i < data.getAddresses().length; i++) {
				addresses.append(' ').append(InetAddress.getByAddress(data.getAddresses()[i]).getHostAddress()).append('/')
						.append(data.getPrefixes()[i]);
			}
			System.out.println("interface " + data.getName() + " up=" + NetworkInterfaceSupport.isUp(data.getName())
					+ " loopback=" + NetworkInterfaceSupport.isLoopback(data.getName()) + addresses);
		}
	}
}
