package com.lannoza.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5) with a key made from a text key; the wire form is Base64 of the IV followed by
 * the cipher text. The session key the server hands out travels encrypted with {@link #secretKey}.
 */
public class MCrypt {
    /** Name of the field that carries the encrypted session key. */
    public static String jsonKey = "app_key";
    /** Key the session key travels under. */
    public static String secretKey = "lannoza-key-secret";
    /** Session key the app starts with, before the server hands out its own. */
    public static String mappKey = "lannoza-start-key";

    private static byte[] keyBytes(String key) throws Exception {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
    }

    public String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** Returns the plain text, or "" when the text is not in the wire form or the key is wrong. */
    public String decrypt(String code, String key) {
        try {
            byte[] in = Base64.decode(code, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** A request body as the server takes it: the raw JSON text under the session key. */
    public String decryptRaw(String text, String key) {
        return encrypt(text, key);
    }
}
