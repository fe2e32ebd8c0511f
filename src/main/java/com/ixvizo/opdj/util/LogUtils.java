/*
 * Thin logging wrappers. i() passes the message through String.valueOf, so a null message is
 * logged as "null" and does not fail.
 */
package com.ixvizo.opdj.util;

import android.util.Log;

/**
 * Debug output: i() to logcat under the tag "opdj", s() to standard output.
 */
public class LogUtils {

    private static final String TAG = "opdj";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void s(String msg) {
        System.out.println(msg);
    }
}
