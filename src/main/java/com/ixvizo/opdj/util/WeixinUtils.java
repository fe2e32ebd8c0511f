/*
 * Shrinks a bitmap into a JPEG byte array that stays under a size limit, for sharing thumbnails.
 */
package com.ixvizo.opdj.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for WeChat sharing.
 */
public class WeixinUtils {

    /**
     * The bitmap as JPEG bytes of at most maxBytes (WeChat refuses larger thumbnails): the
     * quality goes down from 100 in steps of 10 until it fits, and the picture is halved in size
     * if even the lowest quality is too large. The bitmap passed in is left as it is.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap current = bmp;
        // Each round tries the qualities again from 100 at the current size; when a round fails,
        // the bitmap is halved and the next round begins.
        while (true) {
            int quality = 100;
            out.reset();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > maxBytes && quality > 10) {
                quality -= 10;
                out.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // The loop also stops when a side is down to 1 pixel, since halving cannot shrink it
            // further; the result may then still exceed maxBytes.
            if (out.size() <= maxBytes || current.getWidth() <= 1 || current.getHeight() <= 1) {
                break;
            }
            // Example: 800 x 600 becomes 400 x 300, then 200 x 150.
            Bitmap smaller = Bitmap.createScaledBitmap(current,
                    Math.max(1, current.getWidth() / 2), Math.max(1, current.getHeight() / 2), true);
            // Only the copies made inside this method are recycled; the caller's bitmap stays
            // usable.
            if (current != bmp) {
                current.recycle();
            }
            current = smaller;
        }
        if (current != bmp) {
            current.recycle();
        }
        return out.toByteArray();
    }
}
