/*
 * Prepares a picture file for upload. bitmapToString first reads only the picture's size, picks a
 * power-of-two sample size through sampleSize and decodes the reduced bitmap. It then lowers the
 * JPEG quality until the bytes fit and returns them as Base64.
 */
package com.ixvizo.opdj.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture files for upload.
 */
public class BitmaUtils {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;
    private static final int MAX_BYTES = 100 * 1024;

    /**
     * The picture at path, scaled down to about 480 x 800 and compressed to a JPEG of at most
     * about 100 KB, as Base64 text without line breaks. A missing file or one that is no picture
     * gives "".
     */
    public static String bitmapToString(String path) {
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels; the flag must
        // be turned off again before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps through 90, 80 and so on down to 10. If even quality 10 is over the limit,
        // that last result is returned as it is.
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The largest power of two that keeps both sides at or above the target size.
     */
    private static int sampleSize(int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0) {
            return sample;
        }
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        // Example: for a 3000 x 4000 photo, sample 2 leaves 1500 x 2000 and sample 4 leaves 750 x
        // 1000. Sample 8 would leave a short side of 375, below 480, so 4 is used.
        while (shortSide / (sample * 2) >= MAX_WIDTH && longSide / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        return sample;
    }
}
