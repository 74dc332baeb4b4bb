/*
 * Returns the 16-byte MD5 digest of data using the platform MessageDigest.
 */
package com.zalnolia.bankps;

import java.security.MessageDigest;

/**
 * MD5 digest.
 */
public final class MD5 {

	public static byte[] getMD5(byte[] data) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		return md.digest(data);
	}
}
