/*
 * Exercises the device network stack on loopback through the standard java.net classes: TCP and
 * UDP exchanges, multicast options, error messages and codes, name resolution with both resolvers,
 * interface data and security checks. install runs once per class and tolerates a SocketException,
 * which it gets when another test class of the same run has already installed the stack. All
 * addresses used come from the stack's own loopback address.
 */
package com.fenreren.support.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetPermission;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketPermission;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenreren.errors.NetErrors;
import com.fenreren.support.net.dns.NativeDNSResolver;
import com.fenreren.support.net.security.NetSecurityManager;
import com.fenreren.support.net.security.URLSecurityManager;

import examples.NetworkExample;

import ej.error.Message;

/** The device's network stack on the simulator's mocks, through the agent, on loopback. */
class NetworkTest {

	static InetAddress loopback;

	@BeforeAll
	static void install() throws Exception {
		try {
			NetworkExample.install();
		} catch (SocketException alreadyInstalled) {
			// another test class of this run installed them
		}
		loopback = InetAddress.getByAddress(NetworkAddress.loopbackAddress());
	}

	@Test
	void tcpExchangeTimeoutRefusedAndClosed() throws IOException {
		int port;
		// Port 0 lets the system pick a free port; port keeps it so the test can try it again
		// after the server closes.
		try (ServerSocket server = new ServerSocket(0, 5, loopback);
				Socket client = new Socket(loopback, port = server.getLocalPort()); Socket accepted = server.accept()) {
			client.getOutputStream().write(new byte[] { 1, 2, 3 });
			byte[] buffer = new byte[8];
			assertEquals(3, accepted.getInputStream().read(buffer));
			// write of an int sends a single byte, which the client reads back as 9.
			accepted.getOutputStream().write(9);
			assertEquals(9, client.getInputStream().read());
			assertEquals(port, client.getPort());
			assertEquals(client.getLocalPort(), accepted.getPort());
			// With 100 ms to wait and nothing sent, the read times out, and the message is the
			// stack's ETIMEDOUT text.
			accepted.setSoTimeout(100);
			SocketTimeoutException timeout = assertThrows(SocketTimeoutException.class, () -> accepted.getInputStream().read());
			assertEquals(Message.at(NetErrors.getInstance(), NetErrors.J_ETIMEDOUT), timeout.getMessage());
			// Once the client closes, the peer reads -1 for end of stream, and the closed socket
			// refuses getOutputStream.
			client.close();
			assertEquals(-1, accepted.getInputStream().read());
			assertThrows(SocketException.class, () -> client.getOutputStream());
		}
		// By now the try block has closed the server, so connecting to its port is refused; the
		// message holds the code prefix, the number and the text.
		ConnectException refused = assertThrows(ConnectException.class, () -> new Socket(loopback, port));
		assertEquals("NET-1.1:-13 Connection refused", refused.getMessage());
	}

	@Test
	void udpAndMulticast() throws IOException {
		try (DatagramSocket receiver = new DatagramSocket(0, loopback); DatagramSocket sender = new DatagramSocket()) {
			sender.send(new DatagramPacket(new byte[] { 4, 5 }, 2, loopback, receiver.getLocalPort()));
			// The packet's window starts at offset 1 with length 9, so the datagram 4,5 lands at
			// indexes 1 and 2.
			DatagramPacket packet = new DatagramPacket(new byte[10], 1, 9);
			receiver.receive(packet);
			assertEquals(2, packet.getLength());
			assertEquals(5, packet.getData()[2]);
			assertEquals(new InetSocketAddress(loopback, sender.getLocalPort()), packet.getSocketAddress());
			// After connect, packets sent without an address go to the receiver; the single byte 6
			// lands at index 1.
			sender.connect(loopback, receiver.getLocalPort());
			sender.send(new DatagramPacket(new byte[] { 6 }, 1));
			receiver.receive(packet);
			assertEquals(6, packet.getData()[1]);
			// Receiving a 1-byte datagram does not shrink the window, so a 4-byte datagram still
			// arrives whole.
			sender.send(new DatagramPacket(new byte[] { 7, 8, 9, 10 }, 4));
			receiver.receive(packet);
			assertEquals(4, packet.getLength(), "a reused packet takes a longer datagram whole");
			receiver.setSoTimeout(100);
			assertThrows(SocketTimeoutException.class, () -> receiver.receive(packet));
		}
		InetAddress ipv6 = InetAddress.getByName("::1");
		try (DatagramSocket receiver = new DatagramSocket(0, ipv6); DatagramSocket sender = new DatagramSocket()) {
			sender.send(new DatagramPacket(new byte[] { 6 }, 1, ipv6, receiver.getLocalPort()));
			DatagramPacket packet = new DatagramPacket(new byte[4], 4);
			receiver.receive(packet);
			// Over IPv6 loopback the sender address is reported as ::1.
			assertEquals(ipv6, packet.getAddress());
		}
		try (MulticastSocket multicast = new MulticastSocket(0)) {
			InetSocketAddress group = new InetSocketAddress(InetAddress.getByName("239.1.2.3"), 0);
			NetworkInterface lo = NetworkInterface.getByInetAddress(loopback);
			multicast.setTimeToLive(3);
			assertEquals(3, multicast.getTimeToLive());
			// In the java.net API, true from getLoopbackMode means loopback is disabled, so the
			// default false means it is enabled.
			assertFalse(multicast.getLoopbackMode(), "loopback enabled by default");
			multicast.setLoopbackMode(true);
			assertTrue(multicast.getLoopbackMode());
			multicast.setNetworkInterface(lo);
			assertEquals(lo, multicast.getNetworkInterface());
			assertEquals(loopback, multicast.getInterface());
			multicast.joinGroup(group, lo);
			multicast.leaveGroup(group, lo);
			// Leaving a group that was already left throws.
			assertThrows(IOException.class, () -> multicast.leaveGroup(group, lo));
		}
	}

	@Test
	void errorCodes() throws IOException {
		// Binding to an address the host does not hold gives the EINVAL message.
		SocketException notHeld = assertThrows(SocketException.class,
				() -> new DatagramSocket(0, InetAddress.getByName("198.51.100.1")));
		assertEquals(Message.at(NetErrors.getInstance(), NetErrors.J_EINVAL), notHeld.getMessage());
		try (DatagramSocket socket = new DatagramSocket(0, loopback)) {
			// 70000 bytes is more than one UDP datagram can hold, which gives the EMSGSIZE
			// message.
			IOException tooLong = assertThrows(IOException.class,
					() -> socket.send(new DatagramPacket(new byte[70000], 70000, loopback, socket.getLocalPort())));
			assertEquals(Message.at(NetErrors.getInstance(), NetErrors.J_EMSGSIZE), tooLong.getMessage());
		}
		// A reverse lookup of an address with no name gives the EHOSTUNKNOWN message.
		UnknownHostException noName = assertThrows(UnknownHostException.class,
				() -> NetworkAddress.getHostByAddr(InetAddress.getByName("198.51.100.1").getAddress()));
		assertEquals(Message.at(NetErrors.getInstance(), NetErrors.J_EHOSTUNKNOWN), noName.getMessage());
	}

	@Test
	void nameResolutionBothResolvers() throws IOException {
		assertArrayEquals(new byte[] { 127, 0, 0, 1 }, NetworkAddress.getHostByName("localhost")[0]);
		assertEquals("localhost", NetworkAddress.getHostByAddr(new byte[] { 127, 0, 0, 1 }));
		// The any address is four zero bytes.
		assertArrayEquals(new byte[4], NetworkAddress.lookupInaddrAny());
		assertEquals(InetAddress.getLocalHost().getHostName(), NetworkAddress.getLocalHostname());
		// The native resolver must give the same answers as NetworkAddress, and both throw for a
		// name that cannot be resolved.
		IDNS resolver = new NativeDNSResolver();
		assertArrayEquals(new byte[] { 127, 0, 0, 1 }, resolver.getHostByName("localhost")[0]);
		assertEquals("localhost", resolver.getHostByAddr(new byte[] { 127, 0, 0, 1 }));
		assertThrows(UnknownHostException.class, () -> NetworkAddress.getHostByName("no.such.host.invalid"));
		assertThrows(UnknownHostException.class, () -> resolver.getHostByName("no.such.host.invalid"));
	}

	@Test
	void networkInterfaces() throws IOException {
		boolean loopbackSeen = false;
		// Entries can be null and are skipped; the loopback interface is matched by the name
		// java.net reports for it.
		for (VMNetworkInterfaceData data : NetworkInterfaceSupport.getVMInterfaces()) {
			if (data != null && data.getName().equals(NetworkInterface.getByInetAddress(loopback).getName())) {
				loopbackSeen = true;
				assertTrue(NetworkInterfaceSupport.isUp(data.getName()));
				assertTrue(NetworkInterfaceSupport.isLoopback(data.getName()));
				assertFalse(NetworkInterfaceSupport.isPointToPoint(data.getName()));
				// The address list may put IPv6 first, so the IPv4 entry is found by its length of
				// 4; its prefix, at the same index, must be 8.
				int v4 = data.getAddresses()[0].length == 4 ? 0 : 1;
				assertArrayEquals(loopback.getAddress(), data.getAddresses()[v4]);
				assertEquals(8, data.getPrefixes()[v4]);
			}
		}
		assertTrue(loopbackSeen);
		// An unknown interface name throws instead of returning false.
		assertThrows(SocketException.class, () -> NetworkInterfaceSupport.isUp("nosuchif0"));
	}

	@Test
	void errorMessagesAndPermissions() {
		// A message is the code prefix, the error number and its text.
		assertEquals("NET-1.1:-7 Address already in use", Message.at(NetErrors.getInstance(), NetErrors.J_EADDRINUSE));
		List<Permission> checked = new ArrayList<>();
		@SuppressWarnings("removal")
		SecurityManager manager = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
				checked.add(permission);
				if (permission.getName().startsWith("denied")) {
					throw new SecurityException(permission.toString());
				}
			}
		};
		// Listening on port 0 asks for localhost:1024-, connecting with port -1 only asks to
		// resolve the host, accepting asks for host:80, and network information asks for a
		// NetPermission.
		NetSecurityManager.checkListen(manager, 0);
		NetSecurityManager.checkConnect(manager, "host", -1);
		NetSecurityManager.checkAccept(manager, "host", 80);
		URLSecurityManager.checkGetNetworkInformation(manager);
		assertEquals(List.of(new SocketPermission("localhost:1024-", "listen"), new SocketPermission("host", "resolve"),
				new SocketPermission("host:80", "accept"), new NetPermission("getNetworkInformation")), checked);
		// The denied host name makes checkConnect throw.
		assertThrows(SecurityException.class, () -> URLSecurityManager.checkConnect(manager, "denied", 80));
	}
}
