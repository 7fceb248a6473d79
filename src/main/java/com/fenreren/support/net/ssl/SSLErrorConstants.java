package com.fenreren.support.net.ssl;

/**
 * Error codes used by SSLErrorMessages.messageAt, which switches on them. Zero means success and
 * every error is negative. The numbering skips values, and a code with no constant here gets the
 * default message there.
 */
public interface SSLErrorConstants {
	
	/**
	 * Non-negative codes are never treated as errors; messageAt returns an empty string for them.
	 */
	int J_SSL_NO_ERROR 							= 0;	//No Error
	/**
	 * Has no case in messageAt, so it is shown as "Unknown error (-1)".
	 */
	int J_EOF 									= -1;	//standard End-of-file
	/**
	 * Every value must stay unique. Two constants sharing a value would become duplicate case
	 * labels in messageAt and fail to compile.
	 */
	int J_CONNECTION_RESET						= -2;	//Connection reset when reading a packet
	/**
	 * Also has no case in messageAt, so it reads "Unknown error (-3)".
	 */
	int J_SOCKET_TIMEOUT 						= -3;	//Socket timeout when reading a packet
	int J_BLOCKING_QUEUE_LIMIT_REACHED 			= -5;	//Reached limit of internal blocking queues
	int J_CERT_PARSE_ERROR 						= -6;	//Unable to parse the certificate
	/**
	 * The matching message tells the user to raise the maximum certificate and key size, which is
	 * the buffer this check is made against.
	 */
	int J_BIG_CERT_OR_KEY_SIZE_ERROR 			= -7;	//Certificate size or key size too big for immortal buffer
	int	J_NO_TRUSTED_CERT							= -8;	//No CA trusted certificate
	int	J_NOT_CA_CERT							= -9;	//ASN: NO SIGNER ERROR. Intermediate certificate is not a CA
	int	J_NAME_CHAINING_ERROR					= -10;  //subject/issuer name chaining error
	/**
	 * Kept apart from J_BIG_CERT_OR_KEY_SIZE_ERROR because key passwords have their own reserved
	 * buffer.
	 */
	int J_BIG_KEY_PASSWORD_SIZE_ERROR			= -11;  //Key password size bigger than the immortal buffer reserved for the key passwords
	int	J_RSA_WRONG_TYPE_ERROR					= -21;	//RSA wrong block type for RSA function
	int	J_RSA_BUFFER_ERROR						= -22;  //RSA buffer error; output too small or input too large
	int	J_BUFFER_ERROR							= -23;  //Buffer error; output too small or input too large
	int J_ALGO_ID_ERROR							= -24;  //couldn't set the cert info algo id
	int J_PUBLIC_KEY_ERROR						= -25;  //couldn't set the cert info public key
	int J_DATE_ERROR							= -26;  //couldn't set the cert info date validity
	int J_SUBJECT_ERROR							= -27;  //couldn't set the cert info subject name
	int J_ISSUER_ERROR							= -28;  //couldn't set the cert issuer name
	int J_CA_TRUE_ERROR							= -29;  //couldn't set the cert CA TRUE
	int J_EXTENSIONS_ERROR						= -30;  //couldn't set the cert extensions
	int J_ASN_VERSION_ERROR						= -31;  //GetASNInt error, invalid version
	int J_ASN_GETINT_ERROR						= -32;  //GetASNInt error, invalid data
	/**
	 * Shares its message text with J_ASN_DH_KEY_ERROR, so only the numeric code tells the two
	 * apart.
	 */
	int J_ASN_RSA_KEY_ERROR						= -33;  //ASN key init error, invalid input
	int J_ASN_OBJECT_ID_ERROR					= -34;  //ASN object id error, invalid id
	int	J_ASN_TAG_NULL_ERROR					= -35;  //ASN tag error, not null
	int	J_ASN_EXPECT_0_ERROR					= -36;  //ASN expect error, not zero
	int	J_ASN_BITSTR_ERROR						= -37;  //ASN bit string error, wrong id
	int	J_ASN_UNKNOWN_OID_ERROR					= -38;  //ASN oid error, unknown sum id
	int	J_ASN_DATE_SZ_ERROR						= -39;  //ASN date error, bad size
	int	J_ASN_BEFORE_DATE_ERROR					= -40;  //ASN date error, current date before
	int	J_ASN_AFTER_DATE_ERROR					= -41;  //ASN date error, current date after
	int	J_ASN_SIG_OID_ERROR						= -42;  //ASN signature error, mismatched oid
	int	J_ASN_TIME_ERROR						= -43;  //ASN time error, unkown time type
	int	J_ASN_INPUT_ERROR						= -44;  //ASN input error, not enough data
	int	J_ASN_SIG_CONFIRM_ERROR					= -45;  //ASN sig error, confirm failure
	int	J_ASN_SIG_HASH_ERROR					= -46;  //ASN sig error, unsupported hash type
	int	J_ASN_SIG_KEY_ERROR						= -47;  //ASN sig error, unsupported key type
	/**
	 * Same message as J_ASN_RSA_KEY_ERROR; the code is the only difference.
	 */
	int	J_ASN_DH_KEY_ERROR						= -48;  //ASN key init error, invalid input
	int	J_ASN_NTRU_KEY_ERROR					= -49;  //ASN NTRU key decode error, invalid input
	int	J_ASN_CRIT_EXT_ERROR					= -50;  //X.509 Critical extension ignored
	int	J_ASN_NO_SIGNER_ERROR					= -51;  //ASN no signer error to confirm failure
	int	J_ASN_CRL_CONFIRM_ERROR					= -52;  //ASN CRL signature error, confirm failure
	int	J_ASN_CRL_NO_SIGNER_ERROR				= -53;  //ASN CRL no signer error to confirm failure
	int	J_ASN_OCSP_CONFIRM_ERROR				= -54;  //ASN OCSP signature error, confirm failure
	int	J_ECC_BAD_ARG_ERROR						= -60;  //ECC input argument wrong type, invalid input
	int	J_ASN_ECC_KEY_ERROR						= -61;  //ECC ASN1 bad key data, invalid input
	int	J_ECC_CURVE_OID_ERROR					= -62;  //ECC curve sum OID unsupported, invalid input
	int	J_BAD_FUNC_ARG							= -63;  //Bad function argument provided
	int	J_NOT_COMPILED_IN						= -64;  //Feature not compiled in
	int	J_UNICODE_SIZE_ERROR					= -65;  //Unicode password too big
	int	J_NO_PASSWORD							= -66;  //No password provided by user
	int	J_ALT_NAME_ERROR						= -67;  //Alt Name problem, too big
	int	J_AES_GCM_AUTH_ERROR					= -70;  //AES-GCM Authentication check failure
	int	J_AES_CCM_AUTH_ERROR					= -71;  //AES-CCM Authentication check failure
	int	J_ASYNC_INIT_ERROR						= -80;  //Async Init failure
	int	J_BAD_ALIGN_ERROR						= -81;  //Bad alignment error, no alloc help
	int	J_BAD_STATE_ERROR						= -82;  //Bad state operation
	int	J_BAD_PADDING_ERROR						= -83;  //Bad padding, message wrong length
	int	J_REQ_ATTRIBUTE_ERROR					= -84;  //setting cert request attributes error
	int	J_PKCS7_OID_ERROR						= -85;  //PKCS#7, mismatched OID error
	int	J_PKCS7_RECIP_ERROR						= -86;  //PKCS#7, no matching recipient found
	int	J_FIPS_NOT_ALLOWED_ERROR				= -87;  //FIPS not allowed error
	int	J_ASN_NAME_INVALID_ERROR				= -88;  //ASN Name constraint error
	int	J_RNG_FAILURE_ERROR						= -89;  //RNG Failure error
	int	J_HMAC_MIN_KEYLEN_ERROR					= -90;  //FIPS mode hmac key too short error
	int	J_RSA_PAD_ERROR							= -91;  //RSA Padding error
	int	J_LENGTH_ONLY_ERROR						= -92;  //Output length only set, not for other use error
	int	J_IN_CORE_FIPS_ERROR					= -93;  //In Core Integrity check FIPS error
	int	J_AES_KAT_FIPS_ERROR					= -94;  //AES KAT failure
	int	J_DES3_KAT_FIPS_ERROR					= -95;  //DES3 KAT failure
	int	J_HMAC_KAT_FIPS_ERROR					= -96;  //HMAC KAT failure
	int	J_RSA_KAT_FIPS_ERROR					= -97;  //RSA KAT failure
	int	J_DRBG_KAT_FIPS_ERROR					= -98;  //HASH DRBG KAT failure
	int	J_DRBG_CONT_FIPS_ERROR					= -99;  //DRBG continuous test failure
	int	J_AESGCM_KAT_FIPS_ERROR					= -100; //AESGCM KAT failure
	/**
	 * Maps to a message of a single space in messageAt, not an empty string.
	 */
	int	J_INPUT_CASE_ERROR						= -101; //Input switch case error
	int	J_PREFIX_ERROR							= -102; //Bad prefix error from parsing
	int	J_MEMORY_ERROR							= -103; //out of memory error
	int	J_VERIFY_FINISHED_ERROR					= -104; //problem verifying finished
	int	J_VERIFY_MAC_ERROR						= -105; //verify problem with message auth check
	int	J_HEADER_PARSE_ERROR					= -106; //couldn't parse handshake header error
	int	J_UNKNOWN_HANDSHAKE_TYPE				= -107; //weird handshake type found
	int	J_SOCKET_ERROR							= -108; //error state on socket
	int	J_SOCKET_NODATA							= -109; //expected data, not there
	int	J_INCOMPLETE_DATA						= -110; //don't have enough data yet, need more
	int	J_UNKNOWN_RECORD_TYPE					= -111; //unknown type in record hdr
	int	J_DECRYPT_ERROR							= -112; //error during decryption
	int	J_FATAL_ERROR							= -113; //recvd alert fatal error
	int	J_ENCRYPT_ERROR							= -114; //error during encryption
	int	J_NO_PEER_KEY							= -116; //need peer's key
	int	J_NO_PRIVATE_KEY						= -117; //need the private key
	int	J_RSA_PRIVATE_ERROR						= -118; //error during rsa priv op
	int	J_NO_DH_PARAMS							= -119; //server missing DH params
	int	J_BUILD_MSG_ERROR						= -120; //build message failure
	int	J_BAD_HELLO								= -121; //client hello malformed
	int	J_DOMAIN_NAME_MISMATCH					= -122; //peer subject name mismatch
	/**
	 * Together with J_WANT_WRITE, this means a non-blocking operation could not proceed yet and
	 * should be repeated rather than treated as a failure.
	 */
	int	J_WANT_READ								= -123; /* want read, call again */
	int	J_NOT_READY_ERROR						= -124; /* handshake layer not ready */
	int	J_PMS_VERSION_ERROR						= -125; /* pre m secret version error */
	int J_VERSION_ERROR							= -126; /* record layer version error */
	int	J_WANT_WRITE							= -127; /* want write, call again */
	int J_MALFORMED_BUFFER						= -128; /* malformed buffer input */
	int	J_VERIFY_CERT_ERROR						= -129; /* verify problem on certificate */
	int	J_VERIFY_SIGN_ERROR						= -130; /* verify problem based on signature */
	int J_CLIENT_ID_ERROR						= -131; /* psk client identity error */
	int J_SERVER_HINT_ERROR						= -132; /* psk server hint error */
	int J_PSK_KEY_ERROR							= -133; /* psk key callback error */
	int J_LENGTH_ERROR							= -134; /* record layer length error */
	int J_PEER_KEY_ERROR						= -135; /* cant decode peer key */
	/**
	 * Marks an orderly close by the peer rather than a transport failure.
	 */
	int	J_ZERO_RETURN							= -136; /* peer sent close notify */
	int	J_SIDE_ERROR  							= -137; /* wrong client/server type */
	int	J_NO_PEER_CERT							= -138; /* peer didn't send cert */
	int	J_NTRU_KEY_ERROR						= -140; /* NTRU key error */
	int	J_NTRU_DRBG_ERROR						= -141; /* NTRU drbg error */
	int	J_NTRU_ENCRYPT_ERROR					= -142; /* NTRU encrypt error */	
	int J_NTRU_DECRYPT_ERROR					= -143; /* NTRU decrypt error */
	int	J_ECC_CURVETYPE_ERROR					= -150; /* Bad ECC Curve Type */
	int	J_ECC_CURVE_ERROR						= -151; /* Bad ECC Curve */
	int	J_ECC_PEERKEY_ERROR						= -152; /* Bad Peer ECC Key */
	int	J_ECC_MAKEKEY_ERROR						= -153; /* Bad Make ECC Key */
	int	J_ECC_EXPORT_ERROR						= -154; /* Bad ECC Export Key */
	int	J_ECC_SHARED_ERROR						= -155; /* Bad ECC Shared Secret */
	int	J_NOT_CA_ERROR							= -157; /* Not a CA by basic constraint */
	int	J_BAD_CERT_MANAGER_ERROR				= -159; /* Bad Cert Manager */
	int	J_OCSP_CERT_REVOKED						= -160; /* OCSP Cert revoked */
	int	J_CRL_CERT_REVOKED						= -161; /* CRL Cert revoked */
	int	J_CRL_MISSING							= -162; /* CRL Not loaded */
	int	J_OCSP_NEED_URL							= -165; /* OCSP need URL */
	int	J_OCSP_CERT_UNKNOWN						= -166; /* OCSP Cert unknown */
	int	J_OCSP_LOOKUP_FAIL						= -167; /* OCSP Responder lookup fail */
	int	J_MAX_CHAIN_ERROR						= -168; /* Maximum Chain Depth Exceeded */
	int	J_SUITES_ERROR							= -171; /* Suites Pointer Error */
	int	J_SSL_NO_PEM_HEADER						= -172; /* No PEM Header Error */
	int	J_OUT_OF_ORDER_ERROR					= -173; /* Out of order message, fatal */
	int	J_BAD_KEA_TYPE_ERROR					= -174; /* Bad KEA type found */
	int	J_SANITY_CIPHER_ERROR					= -175; /* Sanity check on ciphertext failed */
	int	J_RECV_OVERFLOW_ERROR					= -176; /* RXCB returned more than requested */
	int	J_NO_PEER_VERIFY						= -178; /* Need peer certificate verify Error */
	int J_UNKNOWN_HOST_NAME_ERROR				= -181; /* Unrecognized host name Error */
	/**
	 * Maps to the same single-space message as J_INPUT_CASE_ERROR.
	 */
	int J_UNKNOWN_MAX_FRAG_LEN_ERROR			= -182; /* TLSX max fragment length not valid */
	int J_KEYUSE_SIGNATURE_ERROR				= -183; /* Key Use digitalSignature not set Error */
	int J_KEYUSE_ENCIPHER_ERROR					= -185; /* Key Use keyEncipherment not set Error */
	int J_EXTKEYUSE_AUTH_ERROR					= -186; /* Ext Key Use server/client auth not set Error */
	int J_SEND_OOB_READ_ERROR					= -187; /* Send Callback Out of Bounds Read Error */
	int J_SECURE_RENEGOTIATION_ERROR			= -188; /* Invalid Renegotiation Error */
	int J_SCR_DIFFERENT_CERT_ERROR				= -189; /* Peer sent different cert during SCR */
	int J_NO_CHANGE_CIPHER_ERROR				= -190; /* Finished received from peer before Change Cipher Error */
	int J_SANITY_MSG_ERROR						= -191; /* Sanity Check on message order Error */
	int J_DUPLICATE_MSG_ERROR					= -192; /* Duplicate HandShake message Error */
	int J_UNSUPPORTED_SUITE						= -193; /* unsupported cipher suite */
	int J_MATCH_SUITE_ERROR						= -194; /* Can't match cipher suite */
	int	J_BAD_CERTTYPE							= -195; /* Bad certificate type */
	int J_BAD_ENCODED_CERT_FORMAT				= -196; /* Unsupported certificate encoded format */
	int J_OPEN_RAN_ERROR						= -197; /* opening random device error*/
	int	J_READ_RAN_ERROR						= -198; /* reading random device error*/
	int J_WINCRYPT_ERROR						= -199; /* windows crypt init error*/
	int J_CRYPTGEN_ERROR						= -200; /* windows crypt generation error*/
	int	J_RAN_BLOCK_ERROR						= -201; /* random device read would block */
	/**
	 * The lowest code listed. Its message is the same text the default branch produces: "Unknown
	 * error (-202)".
	 */
	int J_UNKNOWN_ERROR							= -202; /* Unknown error */

}
