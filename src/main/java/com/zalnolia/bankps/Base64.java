package com.zalnolia.bankps;

/**
 * Base64 text of byte data (handshake bodies, signatures, certificates, images).
 */
public final class Base64 {

	/** Encodes on one line, without line breaks, as HTTP headers need. */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/** Decodes; characters outside the alphabet (line breaks, spaces) are skipped. */
	public static byte[] decodeToBytes(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
