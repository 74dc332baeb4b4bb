package com.zalnolia.bankps;

/**
 * Handshake message types and cipher suites (the numbers of TLS).
 */
public final class Constant {

	/** Index into HandshakeType. */
	public enum htIndex {
		client_hello, server_hello, certificate, server_key_exchange, certificate_request,
		certificate_verify, client_key_exchange, finished, ChangeCipherSpec, InitContent
	}

	/** Type byte of each handshake message, in the order of htIndex. */
	public static final byte[] HandshakeType = { 1, 2, 11, 12, 13, 15, 16, 20, 19, 23 };

	public static final byte[] TLS_RSA_WITH_AES_256_CBC_SHA = { 0x00, 0x35 };

	public static final byte[] TLS_RSA_WITH_AES_256_CBC_MD5 = { 0x00, 0x36 };
}
