package ej.crypto.mock;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A wrapper around an external KeyStore to be used for tests.
 * <p>
 * This class provides a centralized way for simulation and tests to interact
 * with a keystore, typically to retrieve private and public cryptographic keys
 * pre-provisioned for mock operations. It implements a Singleton pattern to
 * ensure only one instance of the keystore is loaded per application lifetime.
 * <p>
 * The configuration of the external KeyStore is driven by the following system
 * properties:
 * <ul>
 * <li><b>{@code ej.crypto.mock.externalks.path}</b>: The file system path to the
 * external keystore file (e.g., a .p12 or .jks file). If this property is not
 * set, the keystore will be empty, and any requests for keys will behave as if
 * the keys do not exist (e.g., {@link #getKey} will return null and
 * {@link #getCertificateChain} will throw a {@link KeyStoreException}).</li>
 * <li><b>{@code ej.crypto.mock.externalks.type}</b>: The type of the keystore
 * file. If not specified, it defaults to "PKCS12".</li>
 * <li><b>{@code ej.crypto.mock.externalks.pub}</b>: A boolean flag ("true" or
 * "false"). If true, and {@link KeyStore#getKey} returns null for a queried
 * alias (which typically occurs if the entry is a certificate-only entry or a
 * public key), this class will attempt to retrieve the public key from the
 * corresponding certificate.</li>
 * </ul>
 *
 */
@SuppressWarnings("resource")
public class ExternalKeyStore {
	private static final String PROPERTY_PREFIX = "ej.crypto.mock.";
	private static final String EXTERNALKS_PATH_PROPERTY = PROPERTY_PREFIX + "externalks.path";
	private static final String EXTERNALKS_TYPE_PROPERTY = PROPERTY_PREFIX + "externalks.type";
	private static final String EXTERNALKS_PUBLIC_KEY_PROPERTY = PROPERTY_PREFIX + "externalks.pub";
	private static final String EXTERNALKS_TYPE_DEFAULT = "PKCS12";
	private static ExternalKeyStore instance;
	private final KeyStore keyStore;
	private final Path keyStorePath;

	private ExternalKeyStore(String type, Path keyStorePath) throws KeyStoreException {
		// The type is resolved even when no path is set, so an unknown type fails here with a
		// KeyStoreException although no file would ever be read.
		this.keyStore = KeyStore.getInstance(type);
		this.keyStorePath = keyStorePath;
		if (keyStorePath == null) {
			System.out.println("WARNING: No External KeyStore configured for simulation. Defaults to empty keystore");
		}
	}

	/**
	 * Logs into the keystore using the provided password. If the keystore path was
	 * not configured, this method returns silently.
	 * 
	 * @param password The password to unlock the keystore.
	 * @throws NoSuchAlgorithmException If the algorithm for checking the keystore
	 *                                  integrity cannot be found.
	 * @throws CertificateException     If any of the certificates in the keystore
	 *                                  could not be loaded.
	 * @throws IOException              If an I/O or format problem occurs.
	 */
	public void login(char[] password) throws NoSuchAlgorithmException, CertificateException, IOException {
		if (keyStorePath == null) {
			return;
		}
		// The stream is closed once load returns. Calling login again reloads the file and
		// replaces the previous contents.
		try (InputStream is = Files.newInputStream(keyStorePath)) {
			keyStore.load(is, password);
		}
	}

	/**
	 * Returns a list of all aliases present in the keystore. If the keystore path
	 * was not configured, this method returns an empty list.
	 * 
	 * @return A {@link List} of alias names.
	 * @throws KeyStoreException If the keystore has not been initialized.
	 */
	public List<String> aliases() throws KeyStoreException {
		// Without a path the keystore is never loaded, and querying its aliases would throw. An
		// empty mutable list is returned instead.
		return keyStorePath == null ? new ArrayList<>() : Collections.list(keyStore.aliases());
	}

	/**
	 * Retrieves a private key from the keystore.
	 * <p>
	 * If the private key cannot be retrieved (which includes cases where the entry
	 * is a certificate-only entry) and the system property
	 * {@link #EXTERNALKS_PUBLIC_KEY_PROPERTY} is set to true, this method will
	 * attempt to and return the public key. If the keystore path was not
	 * configured, this method returns null.
	 * 
	 * @param alias    The alias of the key.
	 * @param password The password to recover the key.
	 * @return The retrieved {@link Key}, or {@code null} if the key is not found or
	 *         cannot be recovered.
	 * @throws KeyStoreException         If the keystore has not been initialized.
	 * @throws NoSuchAlgorithmException  If the algorithm for recovering the key
	 *                                   cannot be found.
	 */
	public Key getKey(String alias, char[] password)
			throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
		if (keyStorePath == null) {
			return null;
		}
		Key key = null;
		// Until login has loaded the keystore, KeyStore.getKey throws KeyStoreException instead of
		// returning null.
		try {
			key = keyStore.getKey(alias, password);
		} catch (UnrecoverableKeyException e) {
			// A wrong key password is treated like a missing key, so the public key fallback below
			// still gets a chance to run.
			key = null;
		}
		// The property is read on every call and only "true" (case-insensitive) enables the
		// fallback, so it can be switched at runtime.
		if (key == null && Boolean.getBoolean(EXTERNALKS_PUBLIC_KEY_PROPERTY)) {
			Certificate certificate = getCertificate(alias);
			// A null certificate means the alias is absent, and null is then returned.
			key = certificate == null ? null : certificate.getPublicKey();
		}
		return key;
	}

	/**
	 * Returns the certificate associated with the given alias.
	 * 
	 * @param alias The alias of the certificate.
	 * @return The {@link Certificate}, or {@code null} if the alias does not exist
	 *         or is not a certificate entry.
	 * @throws KeyStoreException If the keystore has not been initialized.
	 */
	public Certificate getCertificate(String alias) throws KeyStoreException {
		// This does not check for a configured path. With no path, or before login, the keystore
		// is unloaded and KeyStore throws KeyStoreException.
		return keyStore.getCertificate(alias);
	}

	/**
	 * Returns the certificate chain associated with the private key entry for the
	 * given alias. If the keystore path was not configured, a
	 * {@link KeyStoreException} is thrown.
	 * 
	 * @param alias The alias of the key entry.
	 * @return An array of {@link Certificate}s representing the chain, or
	 *         {@code null} if the alias does not correspond to a key entry with a
	 *         certificate chain.
	 * @throws KeyStoreException If the keystore has not been initialized or no
	 *                           keystore path is configured.
	 */
	public Certificate[] getCertificateChain(String alias) throws KeyStoreException {
		if (keyStorePath == null) {
			throw new KeyStoreException("No External KeyStore configured for simulation");
		}
		return keyStore.getCertificateChain(alias);
	}

	/**
	 * Returns the singleton instance of this class.
	 * <p>
	 * If the instance has not yet been created, this method initializes it. It
	 * reads the keystore type and path from the system properties specified in the
	 * class documentation.
	 * 
	 * @return The singleton instance.
	 */
	public static ExternalKeyStore getInstance() throws KeyStoreException {
		// The type and path properties are read only when the instance is first created. Later
		// changes to them have no effect.
		ExternalKeyStore instance = ExternalKeyStore.instance;
		if (instance == null) {
			String type = System.getProperty(EXTERNALKS_TYPE_PROPERTY, EXTERNALKS_TYPE_DEFAULT);
			String keyStorePath = System.getProperty(EXTERNALKS_PATH_PROPERTY);
			// The field is assigned only after the constructor succeeds. If the type is unknown,
			// nothing is cached and the next call tries again.
			ExternalKeyStore.instance = instance = new ExternalKeyStore(type,
					keyStorePath == null ? null : Paths.get(keyStorePath));
		}
		return instance;
	}

}
