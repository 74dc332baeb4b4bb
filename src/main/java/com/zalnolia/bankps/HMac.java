/*
 * Computes HMAC-MD5 and HMAC-SHA1 tags, plain MD5 and SHA-1 digests, and a pseudo-random byte
 * stream built from both HMACs. PRF splits the secret into two halves and expands each half
 * through prfHash with its own algorithm. prfHash chains encryptHMAC calls, and PRF then XORs the
 * two equal-length outputs. The static label methods return fixed strings such as "master secret",
 * the label main passes to PRF, as UTF-8 bytes. All fields are static final strings, so the
 * methods share no mutable state and can be called in any order.
 */
package com.zalnolia.bankps;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class HMac {

    /**
     * MAC算法可选以下多种算法
     * 
     * <pre>
     * HmacMD5 
     * HmacSHA1 
     * HmacSHA256 
     * HmacSHA384 
     * HmacSHA512
     * </pre>
     */
    public static final String KEY_MAC_MD5 = "HmacMD5";
    
    public static final String KEY_MAC_SHA1 = "HmacSHA1";
    	
    /**
     * HMAC加密
     * @param data 待加密信息            
     * @param key 密钥             
     * @param keyMacMode 方法             
     * @return 摘要
     * @throws Exception
     */
    public static String encryptHMAC(String data, byte[] key, String keyMacMode) throws Exception {
        // Encodes the text as UTF-8 and returns the raw tag as Base64 text; HmacMD5 gives 16 tag
        // bytes and HmacSHA1 gives 20.
        byte[] dataByt = data.getBytes("UTF-8");
        byte[] hmacByt = encryptHMAC(dataByt, key, keyMacMode);
        String hmacStr = Base64.encode(hmacByt);
        return hmacStr;
    }

    /**
     * HMAC加密
     * @param data 待加密数据             
     * @param key 密钥 
     * @param keyMacMode 方法            
     * @return 摘要
     * @throws Exception
     */
    public static byte[] encryptHMAC(byte[] data, byte[] key, String keyMacMode) throws Exception {
        // keyMacMode must be a Mac algorithm name such as KEY_MAC_MD5 or KEY_MAC_SHA1. An unknown
        // name makes Mac.getInstance throw NoSuchAlgorithmException, and an empty key makes
        // SecretKeySpec throw IllegalArgumentException.
        SecretKey secretKey = new SecretKeySpec(key, keyMacMode);
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);
        byte[] hmacByt = mac.doFinal(data);
        return hmacByt;
    }
    
    /**
     * MD5
     * @param data 待加密数据             
     * @return 摘要
     */
    public static byte[] MD5(byte[] data) {
		// Returns null instead of throwing when MD5.getMD5 fails; the exception is only logged.
		byte[] md5 = null;
        try {
			md5 = MD5.getMD5(data);
		} catch (Exception e) {
			LPUtils.printException(e);
		}
		return md5;
	}
    
    /**
     * SHA1
     * @param data 待加密数据             
     * @return 摘要
     */
    public static byte[] SHA1(byte[] data) {
    	// Returns null if the SHA1 digest is unavailable; the error is only logged.
    	byte[] sha1 = null;
    	try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(data);
			sha1 = md.digest();
		} catch (NoSuchAlgorithmException e) {
			LPUtils.printException(e);
		}
		return sha1;
	}

	/**
	 * Runs three independent try blocks, so an exception in one block is printed (or silently
	 * dropped, in the HMAC block) and the next block still runs.
	 */
	public static void main(String[] args) {
		try{
    		byte[] secret = {(byte)0x01,(byte)0x02,(byte)0x03,(byte)0x04,(byte)0x05,(byte)0x06};
        	byte[] label = "master secret".getBytes("UTF-8");
        	byte[] seed = {(byte)0x07,(byte)0x08,(byte)0x09,(byte)0x0a,(byte)0x0b,(byte)0x0c,(byte)0x0d,(byte)0x0e,(byte)0x0f};
        	// The six-byte secret splits into halves of three bytes. Eighty output bytes take five
        	// HMAC-MD5 rounds (5×16) and four HMAC-SHA1 rounds (4×20).
        	byte[] prf = PRF(secret, label, seed, 80);
        	LPUtils.printOutToConsole("prf ---->");
        	LPUtils.printOutToConsole(prf);
    	}catch(UnsupportedEncodingException e){
    		e.printStackTrace();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	String key = "examplekey";
    	String data = "www.vendor.example";
    	try {
			byte[] keyByt = key.getBytes("UTF-8");
			String md5Str = HMac.encryptHMAC(data, keyByt, HMac.KEY_MAC_MD5);
			System.out.println(md5Str);
			String sha1Str = HMac.encryptHMAC(data, keyByt, HMac.KEY_MAC_SHA1);
			System.out.println(sha1Str);
		} catch (Exception e) {
		}
		
		try{
      		//加载keyStore，取出私钥
	        String storepass="STORE_PASSWORD";
	        String keystorePath = "e:\\license\\a\\chinajavaworld.keystore";
	        KeyStore ks=KeyStore.getInstance("JKS");
	        FileInputStream in=new FileInputStream(keystorePath);
	        // Closing the stream in finally releases the file even when load fails because of a
	        // wrong password or a bad format.
	        try {
	            ks.load(in, storepass.toCharArray());
	        } finally {
	            in.close();
	        }
	        
	        ks.getCertificate("chinajavaworld");
	        
	        //取出证书，取出公钥并用公钥验证
	        String cerPath = "e:\\license\\a\\test.cer";
	        CertificateFactory factory=CertificateFactory.getInstance("X.509");
	        InputStream streamCert=new FileInputStream(cerPath);
	        Certificate cert;
	        try {
	            cert=factory.generateCertificate(streamCert);
	        } finally {
	            streamCert.close();
	        }
	        // The verifier takes its public key from the certificate, while the signer below takes
	        // its private key from the keystore. Both use SHA1withDSA, so the key pair must be
	        // DSA.
	        Signature signature=Signature.getInstance("SHA1withDSA");
	        signature.initVerify(cert.getPublicKey());
            
           /**
            * 签名
            */
            String sss = "Welcome to www.chinajavaworld.com,The java world for you forever.";
	        PrivateKey priKey=(PrivateKey)ks.getKey("test", storepass.toCharArray());
	        Signature sig=Signature.getInstance("SHA1withDSA");
	        sig.initSign(priKey);
	        ByteArrayOutputStream streamRaw0=new ByteArrayOutputStream();
	        DataOutputStream streamSig0=new DataOutputStream(streamRaw0);
	        // writeUTF writes a two-byte length prefix and then modified UTF-8, so the signing and
	        // verifying sides must serialise the text the same way to process identical bytes.
	        streamSig0.writeUTF(sss);
	        sig.update(streamRaw0.toByteArray());

            /*
            * 验签
            */
            ByteArrayOutputStream streamRaw=new ByteArrayOutputStream();
            DataOutputStream streamSig=new DataOutputStream(streamRaw);
            streamSig.writeUTF(sss);
            signature.update(streamRaw.toByteArray());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
     * 伪随机函数：密钥分为前后两半 S1、S2（长度为奇数时两半共用中间一个字节），
     * 分别用 HMAC_MD5 和 HMAC_SHA1 展开 label + seed 到指定长度后异或。
      A(0) = label + seed
      A(i) = HMAC(S, A(i-1))
      P(i) = HMAC(S, A(i) + (label + seed))
      结果 = (P(1) + P(2) + ...)[0-length]
     */
	public static byte[] PRF(byte[] secret, byte[] label, byte[] seed, int length) throws Exception {
		int secretLen = secret.length;
		boolean isEven = (secretLen % 2 == 0);
		// With a 6-byte secret, the length is even, so splittingLen is 3, s1 holds bytes 0-2 and
		// s2 holds bytes 3-5. With a 5-byte secret, splittingLen is also 3, s1 holds bytes 0-2 and
		// s2 holds bytes 2-4, so both halves contain byte 2.
		int splittingLen = (secretLen / 2) + (isEven ? 0 : 1);
		byte[] s1 = new byte[splittingLen];
		byte[] s2 = new byte[splittingLen];
		System.arraycopy(secret, 0, s1, 0, splittingLen);
		System.arraycopy(secret, secretLen - splittingLen, s2, 0, splittingLen);
		//这是A(0)
		byte[] labelAndSeed = new byte[label.length + seed.length];
		System.arraycopy(label, 0, labelAndSeed, 0, label.length);
		System.arraycopy(seed, 0, labelAndSeed, label.length, seed.length);
		
		// Both expansions are cut to exactly length bytes, so xor receives equal lengths here and
		// does not return null.
		byte[] prfMd5 = prfHash(s1, labelAndSeed, length, KEY_MAC_MD5);
		byte[] prfSha1 = prfHash(s2, labelAndSeed, length, KEY_MAC_SHA1);
		
		byte[] prf = xor(prfMd5, prfSha1);
		return prf;
	}
	
	/**
	 * Each round derives A(i) from A(i-1) by HMAC. It then HMACs the LPUtils.jogBytes combination
	 * of A(i) and labelAndSeed and appends that block. Rounds continue until at least length bytes
	 * exist. A length of 0 skips the loop and returns an empty array; a negative length fails at
	 * new byte[length].
	 */
	private static byte[] prfHash(byte[] s1, byte[] labelAndSeed, int length, String keyMacMode) throws Exception {
		ArrayList<byte[]> aList = new ArrayList<byte[]>();
		aList.add(labelAndSeed);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (out.size () < length) {
			int arrSize = aList.size();
			byte[] lastA = aList.get(arrSize - 1);
			byte[] currA = encryptHMAC(lastA, s1, keyMacMode);
			aList.add(currA);

			byte[] neoSeed = LPUtils.jogBytes(currA, labelAndSeed);
			byte[] byts = encryptHMAC(neoSeed, s1, keyMacMode);
			out.write(byts);
		}

		out.flush();
		byte[] outByts = out.toByteArray();
		byte[] prfOut = new byte[length];
		// Keeps only the first length bytes. For example, length 50 with HMAC-SHA1 runs three
		// rounds (60 bytes) and drops the last 10.
		System.arraycopy(outByts, 0, prfOut, 0, prfOut.length);
		return prfOut;
	}
	
	private static byte[] xor(byte[] byts1, byte[] byts2) throws Exception {
		int len1 = byts1.length;
		int len2 = byts2.length;
		// Unequal lengths return null rather than throwing; equal-length inputs are XORed byte by
		// byte.
		if (len1 != len2) return null;
		byte[] xor = new byte[len1];
		for (int i = 0; i < len1; i++) {
			xor[i] = (byte) (byts1[i] ^ byts2[i]);
		}
		
		return xor;
	}

	public final static byte[] TLS_MD_CLIENT_FINISH_CONST() {
		// Each call builds a new array, so a caller may change it without affecting later calls.
		// Null is returned only if UTF-8 encoding fails.
		byte[] bytes = null;
		try {
			bytes = "client finished".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LPUtils.printException(e);
		}
		return bytes;
	}

	public final static byte[] TLS_MD_SERVER_FINISH_CONST() {
		byte[] bytes = null;
		try {
			bytes = "server finished".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LPUtils.printException(e);
		}
		return bytes;
	}
	
	public final static byte[] TLS_MD_MASTER_SECRET_CONST() {
		byte[] bytes = null;
		try {
			bytes = "master secret".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LPUtils.printException(e);
		}
		return bytes;
	}
	
	public final static byte[] TLS_MD_MASTER_SECRET2_CONST() {
		byte[] bytes = null;
		try {
			bytes = "master secret2".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LPUtils.printException(e);
		}
		return bytes;
	}
	
	public final static byte[] TLS_MD_PREMASTER_SECRET_CONST() {
		byte[] bytes = null;
		try {
			bytes = "premaster secret".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LPUtils.printException(e);
		}
		return bytes;
	}
	
	public final static byte[] TLS_MD_PREMASTER_SECRET2_CONST() {
		byte[] bytes = null;
		try {
			bytes = "premaster secret2".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LPUtils.printException(e);
		}
		return bytes;
	}
	
	public final static byte[] TLS_MD_CLIENT_SERVER_KEYIVMAC_CONST() {
		byte[] bytes = null;
		try {
			bytes = "key expansion".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			LPUtils.printException(e);
		}
		return bytes;
	}
	
	public final static byte[] TLS_ONCE_SECRET_CONST() {
		// Follows the same pattern as the other label methods, except that an encoding failure
		// returns null without being logged.
		byte[] bytes = null;
		try {
			bytes = "once secret".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return bytes;
	}
	
}
