package examples;

import java.security.Key;
import java.security.cert.Certificate;

import ej.crypto.mock.ExternalKeyStore;

/**
 * Opens the crypto mock's external key store (system properties
 * ej.crypto.mock.externalks.*) with the password given as argument and prints
 * each alias with its key and certificate chain, or with its certificate
 * for a trusted-certificate entry.
 */
public class ExternalKeyStoreExample {

	public static void main(String[] args) throws Exception {
		char[] password = args[0].toCharArray();
		ExternalKeyStore keyStore = ExternalKeyStore.getInstance();
		keyStore.login(password);
		for (String alias : keyStore.aliases()) {
			Key key = keyStore.getKey(alias, password);
			if (key == null) {
				Certificate certificate = keyStore.getCertificate(alias);
				System.out.println(alias + ": certificate entry " + certificate.getType() + " "
						+ certificate.getPublicKey().getAlgorithm());
				continue;
			}
			System.out.println(alias + ": " + key.getAlgorithm() + " " + key.getFormat() + " key");
			for (Certificate certificate : keyStore.getCertificateChain(alias)) {
				System.out.println("  certificate " + certificate.getType() + " " + certificate.getPublicKey().getAlgorithm());
			}
		}
	}
}
