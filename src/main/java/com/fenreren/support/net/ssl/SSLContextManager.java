/*
 * Keeps a process-wide registry of SSLContext objects, each paired with its own empty-at-start
 * trust store and PKCS12 key store, and addressed by the integer index that addContext returns.
 * The static methods look up the manager by that index and then add trusted certificates, append
 * certificates to a chain, set a private key, or clear either store. Each of these changes ends in
 * refreshContext, which rebuilds the trust and key manager factories from the current stores and
 * re-initialises the SSLContext. Closing a context nulls its slot instead of removing it, so the
 * other indexes stay valid.
 */
package com.fenreren.support.net.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.crypto.EncryptedPrivateKeyInfo;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class stores all the SSLContext in use on a static list.
 */
public class SSLContextManager {

    /**
     * The list position is the context ID. Closed slots stay as null, so IDs are never reused, and
     * all access to the list locks on the list itself.
     */
    private static ArrayList<SSLContextManager> ctxManagers = new ArrayList<SSLContextManager>();

    private final SSLContext ctx;
    private final KeyStore truststore;
    private final KeyStore keystore;
    /**
     * These two factories are created once per context and initialised again on every refresh from
     * the current store contents.
     */
    private final TrustManagerFactory tm;
    private final KeyManagerFactory km;

    private final static String TRUST_CERT_ALIAS_PREFIX = "alias_";
    private final static String KEY_EENTRY_ALIAS = "keyEntryAlias";

    /**
     * The raw key bytes, either a DER EncryptedPrivateKeyInfo or plain PKCS#8. This is null until
     * setPrivateKey is called and again after clearKeyStore.
     */
    private byte[] key;
    /**
     * Certificates are kept in call order and become the chain of the key entry whenever the key
     * store is rebuilt.
     */
    private ArrayList<Certificate> certificatesChain;
    private String password;

    /**
     * load(null, null) turns each new KeyStore into an empty, usable store; without it the later
     * entry calls would throw. Construction fails if the SunJSSE provider is not available.
     */
    private SSLContextManager(SSLContext ctx) throws Exception {
        this.truststore = KeyStore.getInstance(KeyStore.getDefaultType());
        this.truststore.load(null, null);
        this.keystore = KeyStore.getInstance("PKCS12");
        this.keystore.load(null, null);
        // the JDK's own managers, whatever provider of the device's runs in the same JVM
        this.tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        this.km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        this.certificatesChain = new ArrayList<Certificate>();

        this.ctx = ctx;
    }

    /**
     * An ID that was never issued throws IndexOutOfBoundsException, while a closed ID returns
     * null.
     */
    private static SSLContextManager getManager(int contextID) {
        synchronized (ctxManagers) {
            SSLContextManager manager = ctxManagers.get(contextID);
            return manager;
        }
    }

    public static SSLContext getContext(int contextID) throws IndexOutOfBoundsException {
        SSLContextManager ctxManager = getManager(contextID);
        if (ctxManager != null) {
            return ctxManager.ctx;
        }
        return null;
    }

    /**
     * The ID is the list size before the add, so the first context gets 0 and the second gets 1.
     * The manager is built inside the lock, so if its constructor throws, no slot is taken.
     */
    public static int addContext(SSLContext ctx) throws Exception {
        if (ctx == null) {
            throw new NullPointerException("Context is null");
        }
        int contextID;
        synchronized (ctxManagers) {
            contextID = ctxManagers.size();
            ctxManagers.add(new SSLContextManager(ctx));
        }

        return contextID;
    }

    /**
     * The ID must refer to an open context. Only the len bytes starting at off are parsed as one
     * X.509 certificate.
     */
    public static void addTrustedCert(int contextID, byte[] cert, int off, int len) throws CertificateException, KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException {
        SSLContextManager ctxManager = getManager(contextID);

        ByteArrayInputStream in = new ByteArrayInputStream(cert, off, len);
        ctxManager.addTrustedCertificate(in);
    }

    public static void clearTrustStore(int contextID) throws KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException {
        SSLContextManager ctxManager = getManager(contextID);

        ctxManager.clearTrustStore();
    }

    /**
     * This clears only the slot, and the SSLContext object itself is left as it is. After this,
     * getContext returns null for the ID.
     */
    public static void closeContext(int contextID) {
        synchronized (ctxManagers) {
            ctxManagers.set(contextID, null);
        }
    }

    public static void clearKeyStore(int contextID) throws KeyManagementException, KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
        SSLContextManager ctxManager = getManager(contextID);

        ctxManager.clearKeyStore();
    }

    public static void setCertificate(int contextID, byte[] cert, int offset, int len) throws CertificateException, KeyManagementException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        SSLContextManager ctxManager = getManager(contextID);

        ByteArrayInputStream in = new ByteArrayInputStream(cert, offset, len);
        ctxManager.setCertificate(in);
    }

    /**
     * This does the same as setCertificate: each call appends one more certificate to the chain
     * and never replaces the earlier ones.
     */
    public static void addChainCertificate(int contextID, byte[] cert, int offset, int len) throws CertificateException, KeyManagementException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        setCertificate(contextID, cert, offset, len);
    }

    /**
     * Only the requested range is copied, so later changes to the caller's array do not reach the
     * stored key. If offset plus len runs past the array, the copy throws.
     */
    public static void setPrivateKey(int contextID, byte[] privateKey, int offset, int len, String password) throws KeyManagementException, KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
        byte[] key = new byte[len];
        System.arraycopy(privateKey, offset, key, 0, len);
        SSLContextManager ctxManager = getManager(contextID);

        ctxManager.usePrivateKey(key, password);
    }

    /**
     * The returned store is the live one. Direct changes to it only reach the context at the next
     * refresh.
     */
    public static KeyStore getContextTruststore(int contextID) throws IndexOutOfBoundsException {
        SSLContextManager ctxManager = getManager(contextID);
        return ctxManager.truststore;
    }

    public static KeyStore getContextKeyStore(int contextID) throws IndexOutOfBoundsException {
        SSLContextManager ctxManager = getManager(contextID);
        return ctxManager.keystore;
    }

    /**
     * The alias is the prefix plus the current entry count: with two certificates stored, the next
     * one is "alias_2". Entries are only removed all at once, so the count is always the next
     * unused number.
     */
    private void addTrustedCertificate(InputStream in) throws CertificateException, KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException {

        Certificate cert = genCertificate(in);

        StringBuilder dummyAlias = new StringBuilder();
        dummyAlias.append(TRUST_CERT_ALIAS_PREFIX).append(truststore.size());

        this.truststore.setCertificateEntry(dummyAlias.toString(), cert);

        refreshContext();
    }

    /**
     * The key entry is rebuilt before the key manager init, so init sees the current key. Init
     * uses the same password that refreshKeystore stored the plain key under, so the key can be
     * recovered. A null random source leaves the context to pick its default.
     */
    private void refreshContext() throws KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException {
        tm.init(this.truststore);
        refreshKeystore();
        char[] keyPassword = keyPassword();

        km.init(this.keystore, keyPassword);
        ctx.init(km.getKeyManagers(), tm.getTrustManagers(), null);
    }

    /**
     * With no key set, the key store is left untouched. The same alias is used each time, so every
     * rebuild replaces the previous entry with the current key and chain.
     */
    private void refreshKeystore() throws KeyStoreException {
        if (this.key != null) {
            Certificate[] chain = null;
            if (this.certificatesChain != null && !this.certificatesChain.isEmpty()) {
                chain = this.certificatesChain.toArray(new Certificate[this.certificatesChain.size()]);
            } else {
                chain = new Certificate[0];
            }
            try {
                // Parsing the bytes as an EncryptedPrivateKeyInfo serves only as a format test. On
                // success the protected bytes are stored as they are; an IOException selects the
                // plain path.
                new EncryptedPrivateKeyInfo(this.key);
                keystore.setKeyEntry(KEY_EENTRY_ALIAS, this.key, chain);
            } catch (IOException notEncrypted) {
                // A plain PKCS#8 key is stored under the key password, an empty one when none is set
                keystore.setKeyEntry(KEY_EENTRY_ALIAS, plainPrivateKey(this.key), keyPassword(), chain);
            }
        }
    }

    /**
     * When no password is set, this returns an empty array, and it returns a new array on each
     * call.
     */
    private char[] keyPassword() {
        return this.password == null ? new char[0] : this.password.toCharArray();
    }

    /**
     * RSA is tried before EC. An EC key, for example, makes the RSA factory throw
     * InvalidKeySpecException, and then the EC factory parses it. If neither algorithm accepts the
     * bytes, a KeyStoreException is thrown.
     */
    private static PrivateKey plainPrivateKey(byte[] pkcs8) throws KeyStoreException {
        for (String algorithm : new String[] { "RSA", "EC" }) {
            try {
                return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                // try the next algorithm
            }
        }
        throw new KeyStoreException("Unsupported private key");
    }

    private Certificate genCertificate(InputStream in) throws CertificateException {
        CertificateFactory cFactory = CertificateFactory.getInstance("X509");
        Certificate cert = cFactory.generateCertificate(in);
        return cert;
    }

    /**
     * Only certificate entries are deleted. Once the store is empty, the alias numbering in
     * addTrustedCertificate starts again at 0.
     */
    private void clearTrustStore() throws KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException {
        // a copy of the aliases, since the store's own enumeration fails once an entry is deleted
        Enumeration<String> aliases = Collections.enumeration(Collections.list(this.truststore.aliases()));
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (this.truststore.isCertificateEntry(alias)) {
                this.truststore.deleteEntry(alias);
            }
        }
        refreshContext();
    }

    /**
     * Key entries, the chain, the password and the key are all cleared before the refresh, so
     * refreshKeystore has nothing to write back.
     */
    private void clearKeyStore() throws KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException {
        Enumeration<String> aliases = this.keystore.aliases();
        while (aliases.hasMoreElements()) {
            String keyStoreAlias = aliases.nextElement();
            if (this.keystore.isKeyEntry(keyStoreAlias)) {
                this.keystore.deleteEntry(keyStoreAlias);
            }
        }
        if (!this.certificatesChain.isEmpty()) {
            this.certificatesChain = new ArrayList<Certificate>();
        }
        this.password = null;
        this.key = null;
        refreshContext();
    }

    private void setCertificate(ByteArrayInputStream in) throws CertificateException, KeyManagementException, UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        this.certificatesChain.add(genCertificate(in));
        refreshContext();
    }

    /**
     * The refresh after each setCertificate call also rebuilds the key entry with the grown chain.
     * So the final entry holds the full chain whether the key is set before or after the
     * certificates.
     */
    private void usePrivateKey(byte[] key, String password) throws KeyStoreException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException {
        this.password = password;
        this.key = key;
        refreshContext();
    }

}
