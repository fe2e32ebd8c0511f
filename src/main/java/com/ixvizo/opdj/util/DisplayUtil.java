/*
 * Holds the screen's measures in static fields, which stay zero until they are written, and
 * converts pixels to dip.
 */
package com.ixvizo.opdj.util;

import android.content.Context;

/**
 * The screen's measures, filled once by OpdjApplication at start.
 */
public class DisplayUtil {
    public static float density;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenhightPx;
    public static float screenWidthDip;
    public static float screenHightDip;

    public static int px2dip(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value: 100 px at density 1.5 is 66.67
        // and becomes 67.
        return (int) (px / scale + 0.5f);
    }
}
