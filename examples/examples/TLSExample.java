/*
 * Runs TLS on loopback with the device's TLS provider placed first in the provider list. It first
 * connects a device client to a JDK server and then to a server it does not trust. It then
 * connects a JDK client to a device TLSv1.2 server, without and then with client authentication.
 * JDK contexts name the SunJSSE provider explicitly, while device contexts use provider order.
 * Each server serves one connection on its own thread.
 */
package examples;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import com.fenreren.support.net.ssl.TLSProvider;

/**
 * The device application's part of TLS, on loopback, with the device's TLS contexts: a client of a
 * JDK TLS server (and refused by an untrusted one), and a server of a JDK TLS client, with client
 * authentication. Arguments: the PKCS12 key stores of the server and of the client, their password.
 */
public class TLSExample {

	public static KeyStore load(String file, char[] password) throws Exception {
		// The PKCS12 file is read with the given password, and the try closes the stream.
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keyStore.load(in, password);
		}
		return keyStore;
	}

	/** A key store that trusts the certificate of the other's first alias. */
	public static KeyStore trust(KeyStore other) throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		// Loading with nulls makes an empty key store; it must be loaded before
		// setCertificateEntry accepts an entry.
		trust.load(null, null);
		// Whichever alias the enumeration yields first supplies the certificate.
		trust.setCertificateEntry("peer", other.getCertificate(other.aliases().nextElement()));
		return trust;
	}

	public static SSLContext jdkContext(KeyStore keys, KeyStore trusted, char[] password) throws Exception {
		// Naming SunJSSE keeps these factories on the JDK even though the device provider sits at
		// position 1.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, password);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	/** A TLSv1.2 context of the device, with its managers from the standard factories. */
	public static SSLContext deviceContext(KeyStore keys, KeyStore trusted, char[] password) throws Exception {
		// Without a provider name, the factories are looked up in provider order, so the provider
		// inserted first in main is asked first.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext context = SSLContext.getInstance("TLSv1.2");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	/** Serves one connection of the server socket: reads a line and answers it in upper case. */
	public static void serveOne(ServerSocket server) {
		// accept blocks, so the server runs on its own thread while the caller connects.
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				byte[] buffer = new byte[64];
				int n = socket.getInputStream().read(buffer);
				// Math.max turns an end-of-stream count of -1 into an empty reply.
				socket.getOutputStream().write(new String(buffer, 0, Math.max(n, 0)).toUpperCase().getBytes());
				socket.getOutputStream().flush();
				// Waiting for one more byte or the end of stream keeps the socket open until the
				// client closes it after reading the reply.
				socket.getInputStream().read();
			} catch (Exception e) {
				System.out.println("server: " + e);
			}
		}).start();
	}

	public static String exchange(Socket socket, String text) throws Exception {
		// The socket is closed once the single read of up to 64 bytes has returned the reply.
		try (Socket s = socket) {
			s.getOutputStream().write(text.getBytes());
			byte[] buffer = new byte[64];
			return new String(buffer, 0, s.getInputStream().read(buffer));
		}
	}

	public static void main(String[] args) throws Exception {
		NetworkExample.install();
		// Position 1 gives the device provider the highest priority for lookups without a provider
		// name.
		Security.insertProviderAt(new TLSProvider(), 1);
		char[] password = args[2].toCharArray();
		KeyStore serverKeys = load(args[0], password);
		KeyStore clientKeys = load(args[1], password);
		InetAddress loopback = InetAddress.getLoopbackAddress();

		// The device client uses the client's keys and trusts only the server's certificate.
		SSLContext device = deviceContext(clientKeys, trust(serverKeys), password);
		System.out.println("SSLContext.getInstance(\"TLSv1.2\"): " + device.getProvider().getName()
				+ ", initialised from KeyManagerFactory and TrustManagerFactory of "
				+ KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).getProvider().getName());
		try (ServerSocket server = jdkContext(serverKeys, trust(clientKeys), password).getServerSocketFactory()
				.createServerSocket(0, 5, loopback)) {
			serveOne(server);
			System.out.println("device client <-> JDK server: "
					+ exchange(device.getSocketFactory().createSocket(loopback, server.getLocalPort()), "hello tls"));
		}
		try (ServerSocket server = jdkContext(serverKeys, trust(clientKeys), password).getServerSocketFactory()
				.createServerSocket(0, 5, loopback)) {
			serveOne(server);
			// This context trusts only the client's own certificate, so the server's certificate
			// is rejected; the exception lands in the catch below.
			SSLContext untrusting = deviceContext(clientKeys, trust(clientKeys), password);
			exchange(untrusting.getSocketFactory().createSocket(loopback, server.getLocalPort()), "hello");
		} catch (Exception e) {
			System.out.println("untrusted server refused: " + e);
		}
		for (boolean clientAuth : new boolean[] { false, true }) {
			try (SSLServerSocket server = (SSLServerSocket) deviceContext(serverKeys, trust(clientKeys), password)
					.getServerSocketFactory().createServerSocket(0, 5, loopback)) {
				// With client authentication needed, the handshake requires the JDK client to
				// present the client's keys.
				server.setNeedClientAuth(clientAuth);
				serveOne(server);
				SSLContext jdkClient = jdkContext(clientKeys, trust(serverKeys), password);
				SSLSocket socket = (SSLSocket) jdkClient.getSocketFactory().createSocket(loopback, server.getLocalPort());
				// getSession performs the handshake if needed, and the concatenation runs it
				// before exchange sends the text.
				System.out.println("JDK client (" + String.join(", ", socket.getEnabledProtocols())
						+ ") <-> device TLSv1.2 server (client authentication " + clientAuth + "): agreed to "
						+ socket.getSession().getProtocol() + ": " + exchange(socket, "hi device"));
			}
		}
	}
}
