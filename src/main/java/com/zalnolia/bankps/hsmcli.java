/*
 * Turns a PIN into a fixed-width hex string. A 128-character block of a two-character length
 * header, the PIN and random filler is raised to EXPONENT modulo KEY with BigInteger.modPow. The
 * result is then left-padded with zeros to 256 hex digits. The two public methods differ only in
 * how the header encodes the length.
 */
package com.zalnolia.bankps;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class hsmcli {

    // 秘钥信息
    private static String KEY = 
        "F979C6609E5EDF0FE148CDD1A44EC94F2068993FB477206CA4F8AE4EEDED1EA77E2E0BEE9EA2" + "7C17E5F55B9559BF3CFC5265E0A41243816E8185A6CD93391A0ADB013732941EEA3D4D90F559" +
        "EF1958696FCEE30232690A7448DD9F665FDA974EBA0510CA19FD8C9525497CCB3A0FDD045B5" + "46D13FF87B075279C3725F3038CB9";
    // 秘钥信息参数,有公钥密钥才行
    private static String EXPONENT = "65537";
    //PIN域的长度
    private static int PinMaxLen = 128;
    
    public hsmcli() {
        super();
    }

    /**
     * 生成随机字符串
     * @param len
     * @return
     * @throws Exception
     */
    private static String genRandom(int len) throws Exception {
        // Each byte is |r * 57 + 65| mod 128 for a random int r, so values stay within 0 to 127.
        byte[] ch = new byte[len];
        Random rand = new SecureRandom();
        for (int i = 0; i < len; i++) {
            int randNum = rand.nextInt();
            randNum = randNum * 57 + 65;
            ch[i] = (byte) (Math.abs(randNum) % 128);
        }
        String s=new String(ch);
        return s;
    }

    /**
     * 计算大数运算
     * @param a
     * @param b
     * @param n
     * @return
     */
    private static BigInteger mod(BigInteger a, BigInteger b, BigInteger n) {
        // Returns null instead of propagating an ArithmeticException, which modPow throws for a
        // non-positive modulus.
        BigInteger c = null;
        try{
            c = a.modPow(b,n);
        }catch (ArithmeticException e) {
            
        }
        return c;
    }
    
    //对密码进行加密
    public static String PkEncryptAPin(String pin) throws Exception {
        checkPassword(pin);
        int pinLen = pin.length();
        String encryptPin = null;
        // PINs of 126 or more characters are refused, so at least one filler character remains.
        if (pinLen >= (PinMaxLen - 2))
            return null;
        // For a 6-character PIN, 6 / 10 + 48 = 48 and 6 % 10 + 48 = 54, the ASCII digits of the
        // header "06".
        Integer len1 = new Integer(pinLen / 10 + 48);
        Integer len2 = new Integer(pinLen % 10 + 48);
        byte[] b = new byte[2];
        b[0] = len1.byteValue();
        b[1] = len2.byteValue();
        String lens = new String(b);
        // Filler fills the block to 128 characters: 128 - 6 - 2 = 120 for that PIN.
        int fillLen = PinMaxLen - pinLen - 2;
        String random = genRandom(fillLen);
        lens = lens + pin + random;
        byte[] srcData = lens.getBytes();
        // Read as a big-endian two's-complement number; a leading digit byte (48 to 57) keeps it
        // positive.
        BigInteger pin_b = new BigInteger(srcData);
        BigInteger n = new BigInteger(KEY, 16);
        BigInteger e = new BigInteger(EXPONENT);
        BigInteger result = mod(pin_b, e, n);
        encryptPin = result.toString(16);
        int encryptLen = encryptPin.length();
        // toString(16) drops leading zeros, so short results are left-padded to 256 hex digits.
        if (encryptLen < 256) {
            int resultLen = 256 - encryptLen;
            String resultStr = "";
            for (int i = 0; i < resultLen; i++) {
                resultStr += '0';
            }
            resultStr += encryptPin;
            encryptPin = resultStr;
        }
        return encryptPin;
    }

    //使用pkencrypt方法进行加密
    public static String PkEncryptEPin(String pin) throws Exception {
        checkPassword(pin);
        int pinLen = pin.length();
        String encryptData = null;
        if (pinLen >= (PinMaxLen - 2))
            return null;
        // The header here is a zero byte and then the raw length, so a 6-character PIN gives bytes
        // 0 and 6 rather than the digits "06".
        Integer len1 = new Integer(0);
        Integer len2 = new Integer(pinLen);
        byte[] b = new byte[2];
        b[0] = len1.byteValue();
        b[1] = len2.byteValue();
        String lens = new String(b);
        String random =
            genRandom(PinMaxLen - pinLen - 2);
        lens = lens + pin + random;
        byte[] srcData = lens.getBytes();
        BigInteger epin_b = new BigInteger(srcData);
        BigInteger n = new BigInteger("" + KEY, 16);
        BigInteger e = new BigInteger("" + EXPONENT);
        BigInteger result = mod(epin_b, e, n);
        encryptData = result.toString(16);
        int encryptLen = encryptData.length();
        if (encryptLen < 256) {
            int resultLen = 256 - encryptLen;
            String resultStr = "";
            for (int i = 0; i < resultLen; i++) {
                resultStr += '0';
            }
            resultStr += encryptData;
            encryptData = resultStr;
        }
        return encryptData;
    }

    private static void checkPassword(String pin) throws Exception {
        if (pin != null && pin.length() >= 8) {
            int samecount = 0;
            int i;       
            for(i = 0;i < pin.length() - 1;i++)
            {
                if(pin.charAt(i) == pin.charAt(i+1))
                    samecount++;
                else
                    samecount = 0;
            }
        }
    }
}
