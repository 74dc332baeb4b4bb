package com.zalnolia.bankps;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA with X.509 certificates: reading a certificate, checking its signature, and public-key
 * encryption (the digital envelope of the login body).
 */
public final class RSACipher {

	/** The "user" certificate of this app (self-signed, RSA-2048), whose key encrypts the envelope. */
	private static final String CERTIFICATE_DATA_USER = "MIIC9DCCAdygAwIBAgIJANc8Liv6NqiIMA0GCSqGSIb3DQEBCwUAMCcxDzANBgNVBAoTBmJhbmtwczEUMBIGA1UEAxMLYmFua3BzIHVzZXIwIBcNMjYxMjE1MjM0NzU0WhgPMjEyNjExMjEyMzQ3NTRaMCcxDzANBgNVBAoTBmJhbmtwczEUMBIGA1UEAxMLYmFua3BzIHVzZXIwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCuPToz6qy2UpQMKWW2Mwv0ogi/yHg4gFgtw7OSSRRgNFdK7aA7+XD26tyqohFe3mYslWgogIt3b/ZpaYxuGsZs5SFi/J3hEVrsZHl7QpTlE/LtkLxNmho6PpAPUJYRiNHMrEv/NVnIKBm31s/dygm9hjZcjh65mQDz90KOniLNfx8CzaO/o4nIultkUaJWwT4e869wC/JntRCsTn6RoUOgk5ZVpTHbh/dF3LnF8ywkqbxHgQXePOBYP56yRgHc/2vj6XTBy5M1s0lbhHHrJVS5K6Hjl4XD3hK8MSFlhIOKtK6se/BzvwyyeCWxa0fHlysiagMfdx9YV1ydqjx7UtKLAgMBAAGjITAfMB0GA1UdDgQWBBQaw1ChgOtj3lzB9zvH5CRF5rq3RDANBgkqhkiG9w0BAQsFAAOCAQEAS40wKjWR6iB/2jj+toDovtp04MuZxNqmsBI3QKnnIYR9N92d8n5du0BLCngVzwW+ABNeWxGtNNEMW8x8s8JfvAedKPCQSmdr8kEDhkPBXZrnu1mrwuNyxEsLo7iAPykAsRuzZkLb1uK6shTdkTos5QFEc2XqwIqf1kRTFZasseGmGsbXm+OzeD8OrAqsogr+3Gy/eQg8vMrjdB1//Gla8XkM2uJWK/ytNrEfcwHbtvfehszDY7W2MxMLdy1r5CBow9LQEJlGA40XhmimW7KIsLoRndZkOA7eDO4BUOhhoo6zIvDA0yJ4bH7bsuL675LPeLZZGAJ5az97PXaQcB9jIw==";

	/** Characters of an envelope key; the key travels as text. */
	private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private static final int ENVELOPE_KEY_LENGTH = 32;

	public static X509Certificate getCertificate(InputStream in) throws Exception {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		return (X509Certificate) cf.generateCertificate(in);
	}

	public static byte[] doEncrypt(byte[] data, RSAPublicKey key, String transformation) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/** Whether cert carries a valid signature made with the private half of key. */
	public static boolean verifySign(X509Certificate cert, PublicKey key) {
		try {
			cert.verify(key);
			return true;
		} catch (Exception e) {
			LPUtils.printException(e);
			return false;
		}
	}

	/** A new random envelope key as UTF-8 text bytes; seed is added to the random source. */
	public static byte[] genEnvelopeKey(String seed) throws Exception {
		SecureRandom random = new SecureRandom();
		random.nextBytes(new byte[ENVELOPE_KEY_LENGTH]);
		random.setSeed(seed.getBytes("UTF-8"));
		byte[] key = new byte[ENVELOPE_KEY_LENGTH];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length()));
		}
		return key;
	}

	/** Encrypts data with the key of the user certificate; returns Base64 text. */
	public static String doEncryptWithCertUserArr(byte[] data, String transformation) throws Exception {
		InputStream in = new ByteArrayInputStream(Base64.decodeToBytes(CERTIFICATE_DATA_USER));
		X509Certificate cert = getCertificate(in);
		in.close();
		return Base64.encode(doEncrypt(data, (RSAPublicKey) cert.getPublicKey(), transformation));
	}
}
