/*
 * Tests the device TLS stack, registered as the first security provider, against the JDK's own TLS
 * over the loopback interface, with the device as client and then as server. A one-time setup
 * installs the network mocks, inserts the provider and generates one fresh EC key pair per side
 * with the JDK's keytool, and every test shares the resulting static server and client key stores.
 * Each round-trip test opens a listening socket on a free port, passes it to serveOne, connects
 * the other side and checks what exchange returns. The last two tests drive the support natives
 * and the simulator's context registry directly through an integer context id.
 */
package com.fenreren.support.net.ssl;

import static examples.TLSExample.deviceContext;
import static examples.TLSExample.exchange;
import static examples.TLSExample.jdkContext;
import static examples.TLSExample.serveOne;
import static examples.TLSExample.trust;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.KeyManagementException;
import java.security.PrivateKey;
import java.security.Security;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenreren.support.security.x509.X509CertImpl;
import com.fenreren.support.security.x509.X509KeyImpl;

import ej.error.Message;
import examples.NetworkExample;
import examples.TLSExample;

/** The device's TLS on the simulator's mocks, through the agent, against the JDK's TLS on loopback. */
class TLSTest {

	/**
	 * This one array both loads the stores and unlocks their keys, so it must match the store
	 * password given to keytool in keyStore.
	 */
	static final char[] PASSWORD = "secret1".toCharArray();
	static KeyStore server;
	static KeyStore client;
	/**
	 * Every socket binds to loopback with port 0, so the OS picks a free port, and the test reads
	 * it back with getLocalPort before connecting.
	 */
	static InetAddress loopback = InetAddress.getLoopbackAddress();

	/**
	 * Runs keytool from the running JDK to write a PKCS12 file holding one EC key pair under the
	 * alias name, with subject CN=name, and then loads that file. A nonzero exit code fails the
	 * setup before load is reached.
	 */
	static KeyStore keyStore(Path folder, String name) throws Exception {
		Path file = folder.resolve(name + ".p12");
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", "secret1", "-alias",
				name, "-keyalg", "EC", "-dname", "CN=" + name).inheritIO().start();
		assertEquals(0, keytool.waitFor());
		return TLSExample.load(file.toString(), PASSWORD);
	}

	@BeforeAll
	static void install(@TempDir Path folder) throws Exception {
		// Swallowing the exception lets the test classes of one run execute in any order.
		try {
			NetworkExample.install();
		} catch (SocketException alreadyInstalled) {
			// another test class of this run installed them
		}
		// Position 1 puts this provider ahead of the JDK providers, so a plain
		// getInstance("TLSv1.2") resolves to it, as the first test asserts.
		Security.insertProviderAt(new TLSProvider(), 1);
		server = keyStore(folder, "server");
		client = keyStore(folder, "client");
	}

	@Test
	void deviceClientOfJdkServer() throws Exception {
		// This lookup only checks which provider answers; the context used for the connection
		// comes from deviceContext.
		SSLContext device = SSLContext.getInstance("TLSv1.2");
		assertTrue(device.getProvider() instanceof TLSProvider);
		// The trust stores cross over: each side trusts the other side's certificate, so
		// verification passes in both directions.
		device = deviceContext(client, trust(server), PASSWORD);
		try (ServerSocket jdkServer = jdkContext(server, trust(client), PASSWORD).getServerSocketFactory()
				.createServerSocket(0, 5, loopback)) {
			serveOne(jdkServer);
			// The expected PING in reply to ping is the single answer serveOne gives, read back
			// through the device socket factory.
			assertEquals("PING", exchange(device.getSocketFactory().createSocket(loopback, jdkServer.getLocalPort()), "ping"));
		}
	}

	@Test
	void untrustedServerTimeoutAndClosedSocket() throws Exception {
		try (ServerSocket jdkServer = jdkContext(server, trust(client), PASSWORD).getServerSocketFactory()
				.createServerSocket(0, 5, loopback)) {
			serveOne(jdkServer);
			// Here the device client trusts only its own certificate, so the JDK server's
			// certificate fails verification and startHandshake raises SSLHandshakeException
			// carrying the device's error text.
			Socket socket = deviceContext(client, trust(client), PASSWORD).getSocketFactory().createSocket(loopback,
					jdkServer.getLocalPort());
			SSLHandshakeException refused = assertThrows(SSLHandshakeException.class, ((SSLSocket) socket)::startHandshake);
			assertEquals("SSL-2.1:-129 verify problem on certificate", refused.getMessage());
			socket.close();
		}
		try (ServerSocket jdkServer = jdkContext(server, trust(client), PASSWORD).getServerSocketFactory()
				.createServerSocket(0, 5, loopback);
				Socket socket = deviceContext(client, trust(server), PASSWORD).getSocketFactory().createSocket(loopback,
						jdkServer.getLocalPort());
				Socket accepted = jdkServer.accept()) {
			// The accepted side blocks on a read and never writes, which keeps the connection open
			// with no data so that the client's read can time out.
			new Thread(() -> {
				try {
					accepted.getInputStream().read();
				} catch (IOException e) {
					// the client closes
				}
			}).start();
			// With a 200 ms timeout and no incoming data, read must end with
			// SocketTimeoutException instead of blocking.
			socket.setSoTimeout(200);
			assertThrows(SocketTimeoutException.class, () -> socket.getInputStream().read());
			socket.close();
			// Once the socket is closed, both getInputStream and startHandshake must throw
			// SocketException.
			assertThrows(SocketException.class, socket::getInputStream);
			assertThrows(SocketException.class, ((SSLSocket) socket)::startHandshake);
		}
	}

	@Test
	void deviceServerOfJdkClientWithAndWithoutClientAuthentication() throws Exception {
		// Runs the same round trip with client authentication off and then on; the JDK client has
		// a key to offer in both runs.
		for (boolean clientAuth : new boolean[] { false, true }) {
			try (SSLServerSocket deviceServer = (SSLServerSocket) deviceContext(server, trust(client), PASSWORD)
					.getServerSocketFactory().createServerSocket(0, 5, loopback)) {
				deviceServer.setNeedClientAuth(clientAuth);
				serveOne(deviceServer);
				SSLSocket jdkClient = (SSLSocket) jdkContext(client, trust(server), PASSWORD).getSocketFactory()
						.createSocket(loopback, deviceServer.getLocalPort());
				// getSession forces the handshake, and the negotiated protocol must be the TLSv1.2
				// that the device context was created for.
				assertEquals("TLSv1.2", jdkClient.getSession().getProtocol(), "the device context's version holds");
				assertEquals("HI", exchange(jdkClient, "hi"));
			}
		}
		try (SSLServerSocket deviceServer = (SSLServerSocket) deviceContext(server, trust(client), PASSWORD)
				.getServerSocketFactory().createServerSocket(0, 5, loopback)) {
			deviceServer.setNeedClientAuth(true);
			serveOne(deviceServer);
			// Loading with a null stream gives an empty store, so the JDK client has no key to
			// present and a server that needs client authentication must make the exchange fail.
			KeyStore noKey = KeyStore.getInstance("PKCS12");
			noKey.load(null, null);
			Socket anonymous = jdkContext(noKey, trust(server), PASSWORD).getSocketFactory().createSocket(loopback,
					deviceServer.getLocalPort());
			assertThrows(IOException.class, () -> exchange(anonymous, "hi"));
		}
	}

	@Test
	void supportNativesAndKeyErrors() throws Exception {
		int id = SSLContextSupport.createContext(AbstractSSLContext.ProtocolVersion.TLSV1_2, true);
		X509CertImpl[] certs = { new X509CertImpl(client.getCertificate("client").getEncoded()) };
		byte[] key = ((PrivateKey) client.getKey("client", PASSWORD)).getEncoded();
		// Dropping the last byte of the encoded EC private key must make useCredentials fail with
		// the message registered for J_ASN_ECC_KEY_ERROR.
		KeyManagementException broken = assertThrows(KeyManagementException.class,
				() -> SSLContextSupport.useCredentials(id, new X509KeyImpl(Arrays.copyOf(key, key.length - 1)), null, certs));
		assertEquals(Message.at(SSLErrorMessages.getInstance(), SSLErrorConstants.J_ASN_ECC_KEY_ERROR), broken.getMessage());
		// The key store is cleared after the failed call and the full key is then loaded; the
		// store must hold it as a key entry under the fixed alias keyEntryAlias.
		SSLContextSupport.clearKeyStore(id);
		SSLContextSupport.useCredentials(id, new X509KeyImpl(key), null, certs);
		assertTrue(SSLContextManager.getContextKeyStore(id).isKeyEntry("keyEntryAlias"));
		SSLContextSupport.clearKeyStore(id);
		assertEquals(0, SSLContextManager.getContextKeyStore(id).size());
		SSLContextSupport.clearTrustStore(id);
		SSLContextSupport.closeContext(id);
		// After closeContext the id stays valid for lookup but returns null.
		assertEquals(null, SSLContextManager.getContext(id));

		try (ServerSocket jdkServer = jdkContext(server, trust(client), PASSWORD).getServerSocketFactory()
				.createServerSocket(0, 5, loopback)) {
			serveOne(jdkServer);
			SSLSocketImpl socket = (SSLSocketImpl) deviceContext(client, trust(server), PASSWORD).getSocketFactory()
					.createSocket(loopback, jdkServer.getLocalPort());
			// The calls follow the life of a connection: handshake first, then write, read and
			// available, then close, and freeSSL last.
			SSLSocketSupport.initialClientHandShake(socket);
			assertEquals(4, SSLSocketSupport.write(socket, "ping".getBytes(), 0, 4));
			byte[] buffer = new byte[8];
			// The server's answer, PING, fills the first 4 of the 8 buffer bytes, and available
			// then returns 0 because nothing more is buffered.
			assertEquals("PING", new String(buffer, 0, SSLSocketSupport.read(socket, buffer, 0, buffer.length)));
			assertEquals(0, SSLSocketSupport.available(socket));
			SSLSocketSupport.close(socket, false);
			SSLSocketSupport.freeSSL(socket);
		}
	}

	@Test
	void simulatorContextRegistry() throws Exception {
		// Registers a JDK SunJSSE context and edits its stores by id; every byte input is passed
		// as an array with an offset and a length.
		int id = SSLContextManager.addContext(SSLContext.getInstance("TLSv1.2", "SunJSSE"));
		byte[] cert = client.getCertificate("client").getEncoded();
		SSLContextManager.addTrustedCert(id, cert, 0, cert.length);
		byte[] serverCert = server.getCertificate("server").getEncoded();
		SSLContextManager.addTrustedCert(id, serverCert, 0, serverCert.length);
		// Two distinct certificates give two trust store entries.
		assertEquals(2, SSLContextManager.getContextTruststore(id).size());
		SSLContextManager.setCertificate(id, cert, 0, cert.length);
		byte[] key = ((PrivateKey) client.getKey("client", PASSWORD)).getEncoded();
		SSLContextManager.setPrivateKey(id, key, 0, key.length, null);
		assertTrue(SSLContextManager.getContextKeyStore(id).isKeyEntry("keyEntryAlias"));
		assertNotNull(SSLContextManager.getContext(id).getSocketFactory());
		SSLContextManager.clearTrustStore(id);
		assertEquals(0, SSLContextManager.getContextTruststore(id).size());
		SSLContextManager.closeContext(id);
		assertEquals(null, SSLContextManager.getContext(id));
		// An id beyond the last one registered throws IndexOutOfBoundsException, whereas a closed
		// id returns null.
		assertThrows(IndexOutOfBoundsException.class, () -> SSLContextManager.getContext(id + 1));
	}
}
