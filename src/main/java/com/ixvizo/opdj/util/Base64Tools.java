/*
 * Turns text into Base64 of its UTF-8 bytes. A null string gives empty text rather than null, so
 * callers never receive null.
 */
package com.ixvizo.opdj.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of text.
 */
public class Base64Tools {

    /**
     * The UTF-8 bytes of str as standard Base64 without line breaks; null gives "".
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
