/*
 * Shows short toasts on the application context, so the toast holds no activity. A null context is
 * ignored, and null text shows an empty toast.
 */
package com.ixvizo.opdj.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Call on the main thread.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }
}
