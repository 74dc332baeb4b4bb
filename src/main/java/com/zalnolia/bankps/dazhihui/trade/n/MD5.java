package com.zalnolia.bankps.dazhihui.trade.n;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest (java.security); the trade session key is MD5(serverRandom + password + clientRandom). */
public class MD5 {

    public static byte[] getMD5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
