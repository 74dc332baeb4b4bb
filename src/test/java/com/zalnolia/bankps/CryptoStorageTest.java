/*
 * Checks the app's crypto helpers against independent references, and its two stores under
 * Robolectric. AESCipher must match the JDK's AES/CBC/PKCS5Padding output byte for byte.
 * RSACipher.verifySign must accept a self-signed certificate under its own key and reject it under
 * another. HMac.PRF must match a TLS 1.0 PRF rebuilt here from javax.crypto.Mac. Keys, IVs, seeds
 * and payloads all come from bytes(n, start), so each expected value is computed rather than
 * stored, and PreferenceDB and FileManager run on Activities that Robolectric builds without
 * starting.
 */
package com.zalnolia.bankps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The handshake's crypto (AES, certificate check, PRF) and the app's stores. */
@RunWith(RobolectricTestRunner.class)
public class CryptoStorageTest {

	/** Two self-signed test certificates made with keytool (RSA-1024). */
	private static final String CERT_A = "MIIBwjCCASugAwIBAgIINPUgtEwQpTcwDQYJKoZIhvcNAQELBQAwETEPMA0GA1UEAxMGdGVzdCBhMCAXDTI2MTIxNTIzNDkxMVoYDzIxMjYxMTIxMjM0OTExWjARMQ8wDQYDVQQDEwZ0ZXN0IGEwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAIgNwPi6PlCpxPQuFVT0AQBm7rtllRTY5pgGOAsrZKs1CheOJQtpw3ulPM4LrRo6aXQ7URjsh4DeeO3fPZqJ4mOIzud2/T2+5vb+Z3h4yzOim5TkRIZx461U1D2ij50cb2D9Lmzm5aCbcaAKfmr0fZlMqcvDTwCSnbSi7RBz5kmLAgMBAAGjITAfMB0GA1UdDgQWBBRqmSK6dpVNhZbNSdB52IrLxYwV/zANBgkqhkiG9w0BAQsFAAOBgQBiZ/8qBWEJgS2YV/m5YfznxdjVpOAh8SPdoFx0VnlNp+nOLIhgvo1Cz/abrATzDjSNZ6LL4Sltzt+lAJGXtFfZ2elX+YVSynyDFgmoOroq7+0zt7225LDVW7VSYc047PHfeCITIM5cQZOHiIPvHsw+6KawMj7F8wCjkW2b5Sha4w==";
	private static final String CERT_B = "MIIBwzCCASygAwIBAgIJAKD3uO0lhQdaMA0GCSqGSIb3DQEBCwUAMBExDzANBgNVBAMTBnRlc3QgYjAgFw0yNjEyMTUyMzQ5MTJaGA8yMTI2MTEyMTIzNDkxMlowETEPMA0GA1UEAxMGdGVzdCBiMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCASm3vbDBy/X5wE1xIKDTuYTUZ53IQQtNsrrFnLLfvk51Lccmvm3TOMSosayY0T+980CuV3Z0eb0wM2dD301SMMRogCbbj6rE2iNH2zqkv0wEPWvk9d5USHV2lWtLr9gY+s6ipiVUaQTtD4QpZmaxJyzdlIVRUjhbI/QRp+FEeyQIDAQABoyEwHzAdBgNVHQ4EFgQU7qynqWNBhE0C1Hs16B69zGTe99UwDQYJKoZIhvcNAQELBQADgYEATRuBhoWXHtZu2DISYBMIJCqXjfQU2NFL9IpSZLcTuIo/BKfX8nbNTGEvqEzLIWigxqd1VhHwPn65IAZixcFNbRvA8M+NxL02lhft8rqyycuyD9EUaFxo1uioJUhL6ha0qOca78jp3QGQ9WI+wpNmMdngxlsBRIvdhRah26tkQFU=";

	/**
	 * Byte i is start + 7*i cut to its low 8 bits, so bytes(32, 1) runs 1, 8, 15, ... and wraps to
	 * negative values past 127. A different start gives a different key, IV or payload.
	 */
	private static byte[] bytes(int n, int start) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) b[i] = (byte) (start + i * 7);
		return b;
	}

	@Test
	public void aesRoundTripWithHandshakeKeySizes() throws Exception {
		byte[] key = bytes(32, 1), iv = bytes(16, 5);
		byte[] data = bytes(100, 9);
		// The JDK cipher, set up with the same key and IV, gives the reference ciphertext; 100
		// bytes of data pad to 112.
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] expected = c.doFinal(data);
		assertArrayEquals(expected, AESCipher.encrypt(data, key, iv));
		assertArrayEquals(data, AESCipher.decrypt(expected, key, iv));

		// Non-ASCII text checks that the String overloads encode UTF-8 before encrypting and
		// Base64 the result, and that decrypting gives back the same text.
		String text = "n=6222&密码=1";
		String cipherText = AESCipher.encrypt(text, key, iv);
		assertEquals(Base64.encode(AESCipher.encrypt(text.getBytes("UTF-8"), key, iv)), cipherText);
		assertEquals(text, AESCipher.decrypt(cipherText, key, iv));
	}

	@Test
	public void verifySignChecksTheSignature() throws Exception {
		// Each constant is the Base64 text of a DER certificate, decoded to bytes before parsing.
		X509Certificate a = RSACipher.getCertificate(new ByteArrayInputStream(Base64.decodeToBytes(CERT_A)));
		X509Certificate b = RSACipher.getCertificate(new ByteArrayInputStream(Base64.decodeToBytes(CERT_B)));
		// A is self-signed, so its signature verifies with A's own public key and must fail with
		// B's.
		assertTrue(RSACipher.verifySign(a, a.getPublicKey()));
		assertFalse(RSACipher.verifySign(a, b.getPublicKey()));
	}

	/**
	 * TLS 1.0 P_hash: A(0) is the seed, A(i) = HMAC(secret, A(i-1)), and each output block is
	 * HMAC(secret, A(i) + seed). Blocks are appended until len bytes exist, then cut, so 136 bytes
	 * take nine 16-byte MD5 blocks (144) or seven 20-byte SHA-1 blocks (140).
	 */
	private static byte[] pHash(String alg, byte[] secret, byte[] seed, int len) throws Exception {
		Mac mac = Mac.getInstance(alg);
		mac.init(new SecretKeySpec(secret, alg));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] a = seed;
		while (out.size() < len) {
			// doFinal resets the Mac, so A(i) is computed first, then A(i) and the seed go through
			// update and doFinal as a separate HMAC.
			a = mac.doFinal(a);
			mac.update(a);
			out.write(mac.doFinal(seed));
		}
		return Arrays.copyOf(out.toByteArray(), len);
	}

	/** TLS 1.0 PRF: P_MD5(first half) xor P_SHA1(second half); odd secrets share the middle byte. */
	private static byte[] tls10Prf(byte[] secret, String label, byte[] seed, int len) throws Exception {
		// Half is rounded up: a 48-byte secret splits into bytes 0-23 and 24-47, and a 47-byte one
		// into 0-23 and 23-46, both halves taking byte 23.
		int half = (secret.length + 1) / 2;
		ByteArrayOutputStream ls = new ByteArrayOutputStream();
		// The label's bytes followed by the seed form the seed that both P_hash runs use.
		ls.write(label.getBytes("UTF-8"));
		ls.write(seed);
		byte[] labelSeed = ls.toByteArray();
		byte[] md5 = pHash("HmacMD5", Arrays.copyOfRange(secret, 0, half), labelSeed, len);
		byte[] sha = pHash("HmacSHA1", Arrays.copyOfRange(secret, secret.length - half, secret.length), labelSeed, len);
		// The XOR is done in place in the MD5 output, which is then returned.
		for (int i = 0; i < len; i++) md5[i] ^= sha[i];
		return md5;
	}

	@Test
	public void prfIsTls10Prf() throws Exception {
		// The outputs match only if each label constant yields the same bytes as the plain label
		// string used by the reference.
		byte[] ms2 = bytes(48, 3), seed = bytes(64, 11);
		assertArrayEquals(tls10Prf(ms2, "key expansion", seed, 136),
				HMac.PRF(ms2, HMac.TLS_MD_CLIENT_SERVER_KEYIVMAC_CONST(), seed, 136));
		// An odd-length secret exercises the shared middle byte.
		byte[] odd = bytes(47, 2);
		assertArrayEquals(tls10Prf(odd, "master secret", seed, 68),
				HMac.PRF(odd, HMac.TLS_MD_MASTER_SECRET_CONST(), seed, 68));
	}

	@Test
	public void preferenceDbReadAndDestroy() {
		// The Activity is built but not created; the store is constructed on it.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		PreferenceDB db = new PreferenceDB(activity, "PERM_DB");
		db.write("channeRealId", "bank_login");
		// readAndDestroy returns the stored value and removes it, so a second read finds nothing
		// and gives null.
		assertEquals("bank_login", db.readAndDestroy("channeRealId"));
		assertNull(db.readAndDestroy("channeRealId"));
		// a key never stored reads as "" (UserManager.loadState's active code, fresh install)
		assertEquals("", db.get("ACTIVE_CODE"));
	}

	/**
	 * readKeys order is not asserted, so the keys are sorted in place and the same array is
	 * returned.
	 */
	private static String[] sorted(String[] keys) {
		Arrays.sort(keys);
		return keys;
	}

	@Test
	public void channelHistoryKeepsNewestEntriesOncePerName() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		PreferenceDB db = new PreferenceDB(activity, "HISTORY_DB");
		// With the history flag and a limit of 3, each write stores under name&counter, and the
		// counter rises on every write. Trace: a&0, then b&1, then b again replaces b&1 with b&2,
		// then c&3.
		db.write("a", "1&a", true, 3);
		db.write("b", "1&b", true, 3);
		db.write("b", "1&b2", true, 3);
		db.write("c", "1&c", true, 3);
		assertArrayEquals(new String[] { "a&0", "b&2", "c&3" }, sorted(db.readKeys()));
		// A fourth name exceeds the limit of 3, so a&0, which has the lowest counter, is dropped
		// and d&4 is added.
		db.write("d", "1&d", true, 3);
		assertArrayEquals(new String[] { "b&2", "c&3", "d&4" }, sorted(db.readKeys()));
		// Values are read back by the full suffixed key.
		assertEquals("1&b2", db.readValue("b&2"));
	}

	@Test
	public void fileManagerReadsNullForAbsentFile() throws Exception {
		BaseView bv = Robolectric.buildActivity(BaseView.class).get();
		// An absent file gives null rather than an empty array; after updateFile the same 32 bytes
		// come back.
		assertNull(FileManager.readFile(bv, "rns2"));
		FileManager.updateFile(bv, "rns2", bytes(32, 0));
		assertArrayEquals(bytes(32, 0), FileManager.readFile(bv, "rns2"));
	}
}
