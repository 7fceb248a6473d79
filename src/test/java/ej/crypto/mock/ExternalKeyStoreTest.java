/*
 * Generates a PKCS12 store with keytool, points the mock external key store at it through a system
 * property, and checks login, aliases, key lookup and chain lookup. A wrong password at login
 * throws IOException. After login, a wrong key password or an unknown alias makes getKey return
 * null, unless the pub property is true, in which case a wrong password returns the certificate's
 * public key.
 */
package ej.crypto.mock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Path;
import java.security.Key;
import java.security.PrivateKey;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExternalKeyStoreTest {

	@TempDir
	static Path folder;

	@Test
	void loginAliasesKeyAndChain() throws Exception {
		Path store = folder.resolve("mock.p12");
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "secret1",
				"-alias", "device", "-keyalg", "EC", "-dname", "CN=device").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// The store path is set as a system property before getInstance and login run.
		System.setProperty("ej.crypto.mock.externalks.path", store.toString());
		ExternalKeyStore keyStore = ExternalKeyStore.getInstance();

		assertThrows(IOException.class, () -> keyStore.login("wrong".toCharArray()));
		keyStore.login("secret1".toCharArray());
		assertEquals(List.of("device"), keyStore.aliases());
		Key key = keyStore.getKey("device", "secret1".toCharArray());
		assertEquals("EC", key.getAlgorithm());
		// The cast fails with ClassCastException if the key is not a private key.
		assertNotNull((PrivateKey) key);
		assertEquals(1, keyStore.getCertificateChain("device").length);
		assertNull(keyStore.getKey("device", "wrong".toCharArray()));
		assertNull(keyStore.getKey("missing", "secret1".toCharArray()));
		System.setProperty("ej.crypto.mock.externalks.pub", "true");
		try {
			assertEquals(keyStore.getCertificate("device").getPublicKey(), keyStore.getKey("device", "wrong".toCharArray()));
		} finally {
			// Cleared in finally so that getKey falls back to null for wrong passwords in any
			// later use.
			System.clearProperty("ej.crypto.mock.externalks.pub");
		}
	}
}
