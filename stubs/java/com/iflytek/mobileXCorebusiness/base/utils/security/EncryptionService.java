// Stand-in for the maker's business framework: symmetric transport encryption shared by the app and the portal replacement.
// Each message gets a random AES key (AES/CBC, random IV; "data" = Base64(IV + ciphertext)); that key is itself
// AES-encrypted with the fixed transport secret below ("key" = Base64(IV + wrapped key)).
package com.iflytek.mobileXCorebusiness.base.utils.security;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionService {

    // 传输密钥：本替身与门户替身共用
    private static final String TRANSPORT_SECRET = "housekeep-portal-stand-in";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] TRANSPORT_KEY = transportKey();

    public static EncryptionVO encrypt(String plain, Context context) {
        return encrypt(plain);
    }

    public static String decrypt(EncryptionVO vo, Context context) {
        return decrypt(vo);
    }

    /** Plain text null gives an empty envelope (key "", data null), as the plain path sends. */
    public static EncryptionVO encrypt(String plain) {
        if (plain == null) {
            return new EncryptionVO("", null);
        }
        try {
            byte[] msgKey = new byte[16];
            RANDOM.nextBytes(msgKey);
            String data = seal(msgKey, plain.getBytes(UTF8));
            String key = seal(TRANSPORT_KEY, msgKey);
            return new EncryptionVO(key, data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** An envelope without a key is plain: its data is returned as it is. */
    public static String decrypt(EncryptionVO vo) {
        if (vo == null) {
            return null;
        }
        if (vo.getKey() == null || vo.getKey().length() == 0 || vo.getData() == null) {
            return vo.getData();
        }
        try {
            byte[] msgKey = open(TRANSPORT_KEY, vo.getKey());
            return new String(open(msgKey, vo.getData()), UTF8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }

    /** AES-128 key: the first 16 bytes of SHA-256(TRANSPORT_SECRET) */
    private static byte[] transportKey() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(TRANSPORT_SECRET.getBytes(UTF8));
            return Arrays.copyOf(hash, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 missing", e);
        }
    }

    private static String seal(byte[] key, byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static byte[] open(byte[] key, String text) throws GeneralSecurityException {
        byte[] in;
        try {
            in = Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("bad Base64", e);
        }
        if (in.length < 32) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
        return cipher.doFinal(in, 16, in.length - 16);
    }
}
