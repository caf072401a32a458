/*
 * Encrypts text to Base64 ciphertext and decrypts it back using DES in ECB mode with PKCS5
 * padding. Both directions build the key the same way in getKey, and the text is UTF-8 on both
 * sides.
 */
package com.iflytek.housekeep.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding，密文用 Base64 表示；密钥取前 8 个字节）。
 */
public class DESUtil {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
        // Padding rounds the data up to the next multiple of 8 bytes: 5 bytes of text become 8
        // bytes of ciphertext, which is 12 Base64 characters. NO_WRAP keeps the result on one
        // line.
        byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(key));
        // Decoding goes through the project's Base64 wrapper, which accepts the single-line text
        // that encrypt produces. Bad input or a wrong key throws.
        byte[] bytes = cipher.doFinal(Base64.decode(data));
        return new String(bytes, "UTF-8");
    }

    private static SecretKey getKey(String key) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key's UTF-8 form; a key shorter than 8 bytes
        // throws InvalidKeyException.
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
    }
}
