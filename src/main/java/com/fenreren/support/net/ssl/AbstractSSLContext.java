package com.fenreren.support.net.ssl;

import com.fenreren.support.net.ssl.natives.SSLContextSupportNatives;
import com.fenreren.support.net.ssl.util.NativeIOExceptionHandler;
import com.fenreren.support.net.ssl.x509.X509KeyManagerImpl;
import com.fenreren.support.net.ssl.x509.X509TrustManagerImpl;

import device.net.ssl.SSLContextSpi;
import ej.sni.NativeIOException;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Base for protocol-specific contexts. Subclasses supply only getProtocol(). This class keeps one
 * native context per side, created on the first socket of that side and freed when the last one
 * closes.
 */
public abstract class AbstractSSLContext extends SSLContextSpi {

	// the ordinal is passed to the native context creation
	public static enum ProtocolVersion {
		/**
		 * Declaration order is part of the native contract, because the ordinal is what
		 * createContext receives. TLSV1_2 is sent as 3, so add new versions only at the end.
		 */
		SSLv3, TLSv1, TLSV1_1, TLSV1_2, DTLSv1, DTLSv1_2, TLSV1_3
	}

	/** KeyManager associated with this context */
	private KeyManager keyManager;
	/** TrustManager associated with this context */
	private TrustManager trustManager;

	/*
	 * Pointer to native context. Separate native contexts are created for
	 * server and client sockets. That is why there are two pointers.
	 */
	private int clientContextID; // to native client context
	/**
	 * Meaningful only while the matching socket count is above zero or while a socket is being
	 * created. Once the count drops to zero, the ID names a context that has been freed.
	 */
	private int serverContextID; // to native server context

	/* Number of currently opened client/server sockets */
	private int clientSocketCount;
	/**
	 * Changed only by the socket callbacks. Zero means this side has no native context in use.
	 */
	private int serverSocketCount;

	/**
	 * Tells if the context is initialized.
	 * <p>
	 * If {@link #isInitialized} is {@code false}, it does not mean that
	 * underlying native contexts are not initialized.
	 */
	private boolean isInitialized = false;

	@Override
	protected void engineInit(KeyManager[] kms, TrustManager[] tms, SecureRandom sr) throws KeyManagementException {
		// A context can be initialized once. A second call throws and keeps the managers from the
		// first.
		if (isInitialized) {
			throw new KeyManagementException("context already initialized");
		}

		// Choose the key manager
		keyManager = chooseKeyManager(kms);

		// Choose the trust manager
		trustManager = null;
		if (tms == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore asks the factory for its default trust source. Any failure here
				// is dropped and tms stays null, so chooseTrustManager falls back to an
				// X509TrustManagerImpl built with null.
				tmf.init((KeyStore) null);
				tms = tmf.getTrustManagers();
			} catch (Exception e) {
				// nothing
			}
		}
		trustManager = chooseTrustManager(tms);

		// Set last, so if chooseKeyManager throws, the context stays uninitialized and engineInit
		// may be called again.
		isInitialized = true;
	}

	/**
	 * Init the underlying native context.
	 *
	 * @param isServer {@code true} to init the server context, {@code false}
	 *            to init the client context
	 * @throws SSLException if the native context cannot be created or
	 *             initialized
	 */
	private void initUnderlyingContext(boolean isServer) throws SSLException {
		// The local copy holds the ID of the context just created, so the cleanup below frees that
		// one whichever side it belongs to.
		int contextID = -1;
		try {
			if (isServer) {
				contextID = serverContextID = SSLContextSupportNatives.createContext(getProtocol().ordinal(), false);
			} else {
				// The boolean argument is true for the client context and false for the server
				// one.
				contextID = clientContextID = SSLContextSupportNatives.createContext(getProtocol().ordinal(), true);
			}
		} catch (NativeIOException e) {
			throw NativeIOExceptionHandler.generateNativeSSLException(e);
		}

		// The casts hold because chooseKeyManager and chooseTrustManager only ever return these
		// implementation types. engineInit must therefore have run first.
		try {
			// initiate the key manager (set the main certificate and key)
			((X509KeyManagerImpl) this.keyManager).initContextKeyStore(contextID);
			// initiate the trust manager (set all trusted certificates)
			((X509TrustManagerImpl) this.trustManager).initContextTrustStore(contextID);
		} catch (KeyManagementException | CertificateEncodingException e) {
			try {
				// Frees the half-built context so that a failed key or trust setup does not leave
				// it allocated. A failure to free is ignored and the original cause is thrown.
				SSLContextSupportNatives.freeContext(contextID);
			} catch (NativeIOException e1) {
				// should not happen
			}
			throw new SSLException(e);
		}
	}

	/**
	 * Callback called before creating a new socket!
	 * <p>
	 * We need to init the underlying native context if it is the first socket
	 * we want to create.
	 *
	 * @param socketIsServer {@code true} if the socket we want to create is a
	 *            server socket, {@code false} otherwise
	 * @throws SSLException when fails
	 */
	void beforeCreateSocketCallback(boolean socketIsServer) throws SSLException {
		if (socketIsServer) { // server socket (SSLServerSocket)
			// The count rises only in afterCreateSocketCallback, so every call here must be
			// followed by exactly one call there for the same side.
			if (this.serverSocketCount == 0) // first socket, init native
												// context
			{
				initUnderlyingContext(true);
			}
		} else { // client socket (SSLSocket)
			if (this.clientSocketCount == 0) // first socket, init native
												// context
			{
				initUnderlyingContext(false);
			}
		}
	}

	/**
	 * Callback called after creating a new socket!
	 * <p>
	 * We need to increment the number of the corresponding opened socket type
	 * or release the native context if it is the first socket and socket
	 * creation fails.
	 *
	 * @param isServer {@code true} if the socket is a server socket,
	 *            {@code false} if the socket is a client socket
	 * @param socketCreationFailed {@code true} if socket creation fails,
	 *            {@code false} otherwise
	 */
	void afterCreateSocketCallback(boolean isServer, boolean socketCreationFailed) {
		if (isServer) { // server socket (SSLServerSocket)
			// If creation fails while the count is zero, the context made by
			// beforeCreateSocketCallback has no other user and is freed. If sockets are already
			// open, the context is shared and kept.
			if (!socketCreationFailed) {
				// no errors, increment number of opened server sockets
				this.serverSocketCount++;
			} else {
				// error, release the native context if it is the first socket
				if (serverSocketCount == 0) {
					try {
						SSLContextSupportNatives.freeContext(this.serverContextID);
					} catch (Exception e) {
						// should not happen
					}
				}
			}
		} else { // client socket (SSLSocket)
			if (!socketCreationFailed) {
				// no errors, increment number of opened client sockets
				this.clientSocketCount++;
			} else {
				// error, release the native context if it is the first socket
				if (clientSocketCount == 0) {
					try {
						SSLContextSupportNatives.freeContext(this.clientContextID);
					} catch (Exception e) {
						// should not happen
					}
				}
			}
		}
	}

	/**
	 * Callback called before closing a socket!
	 * <p>
	 * We need to decrement the number of the corresponding opened socket type
	 * and release the native context if it is the last socket.
	 *
	 * @param isServer {@code true} if the socket is a server socket,
	 *            {@code false} if the socket is a client socket
	 */
	void closeSocketCallback(boolean isServer) {
		try {
			// The count never goes below zero. Reaching zero frees the native context, and the
			// next socket creates a new one. Example: two open client sockets give a count of 2;
			// the first close leaves 1 and keeps the context, and the second frees it.
			if (isServer) {
				// close server socket
				if (this.serverSocketCount > 0) {
					this.serverSocketCount--;
				}
				if (this.serverSocketCount == 0) {
					SSLContextSupportNatives.freeContext(this.serverContextID);
				}
			} else {
				// close client socket
				if (this.clientSocketCount > 0) {
					this.clientSocketCount--;
				}
				if (this.clientSocketCount == 0) {
					SSLContextSupportNatives.freeContext(this.clientContextID);
				}
			}
		} catch (Exception e) {
			// should not happen
		}
	}

	@Override
	protected SSLSocketFactory engineGetSocketFactory() {
		checkInit();
		return new SSLSocketFactoryImpl(this);
	}

	@Override
	protected SSLServerSocketFactory engineGetServerSocketFactory() {
		checkInit();
		return new SSLServerSocketFactoryImpl(this);
	}
	
	/**
	 * Get the protocol version used in the context.
	 * <p>
	 * Must be defined in the classes inheriting from this class.
	 *
	 * @return the protocol version
	 */
	protected abstract ProtocolVersion getProtocol();

	/**
	 * Get the native context pointer.
	 *
	 * @param isServer {@code true} for the server context, {@code false} for
	 *            the client context
	 * @return the native context ID
	 */
	int getClientContextID(boolean isServer) {
		// Despite the name, this returns the server context ID when isServer is true.
		return isServer ? this.serverContextID : this.clientContextID;
	}

	/**
	 * Check that this SSLContext is initialized.
	 *
	 * @throws IllegalStateException if not initialized
	 */
	private void checkInit() {
		if (!this.isInitialized) {
			throw new IllegalStateException("SSL Context is not initialized");
		}
	}

	/** Choose a KeyManager to use */
	private KeyManager chooseKeyManager(KeyManager[] kms) throws KeyManagementException {
		// The first X509KeyManagerImpl in the array wins and other KeyManager types are skipped. A
		// null or empty array, or one with no match, yields a default built with null arguments.
		for (int i = 0; ((kms != null) && (i < kms.length)); i++) {
			KeyManager current = kms[i];

			// We check that we can use it
			if (current instanceof X509KeyManagerImpl) {
				return current;
			}
		}

		// Actually, default KeyManager is a X509KeyManagerImpl
		try {
			return new X509KeyManagerImpl(null, null);
		} catch (UnrecoverableKeyException | KeyStoreException | NoSuchAlgorithmException e) {
			// Checked failures from building the default are rethrown as KeyManagementException,
			// the only exception engineInit declares.
			throw new KeyManagementException(e);
		}
	}

	/** Choose a TrustManager to use */
	private TrustManager chooseTrustManager(TrustManager[] tms) {
		// Same rule as chooseKeyManager: the first X509TrustManagerImpl wins, and otherwise an
		// instance built with null is used.
		for (int i = 0; ((tms != null) && (i < tms.length)); i++) {
			TrustManager current = tms[i];

			if (current instanceof X509TrustManagerImpl) {
				return current;
			}
		}

		// Actually, default TrustManager is a X509TrustManagerImpl
		return new X509TrustManagerImpl(null);
	}
}
