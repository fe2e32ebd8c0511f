/*
 * Encrypts text with AES for request tokens. encryptData turns the key text into a key of 16, 24
 * or 32 bytes through keyBytes, encrypts the UTF-8 bytes of the data and returns Base64 text. Any
 * cipher failure is caught and gives null, so callers must check the result for null.
 */
package com.ixvizo.opdj.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the request tokens (verification-code requests).
 *
 * Scheme: AES/ECB/PKCS5Padding; the key is the UTF-8 bytes of the key text, zero-padded to the
 * next AES key length (16, 24 or 32 bytes; longer keys are cut at 32); the plain text is UTF-8;
 * the result is standard Base64 without line breaks.
 */
public class AESUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The token encrypted with key, as Base64 text; null when data is null or encryption fails.
     */
    public static String encryptData(String key, String data) {
        // A null key gives null as well as a null data, before any cipher is built; this is the
        // same result as a failing encryption.
        if (key == null || data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Example: a key text of 20 bytes is padded with four zero bytes to 24, and one of 40 bytes is
     * cut to its first 32.
     */
    private static byte[] keyBytes(String key) {
        byte[] raw = key.getBytes(UTF_8);
        int length;
        if (raw.length <= 16) {
            length = 16;
        } else if (raw.length <= 24) {
            length = 24;
        } else {
            length = 32;
        }
        return Arrays.copyOf(raw, length);
    }
}
