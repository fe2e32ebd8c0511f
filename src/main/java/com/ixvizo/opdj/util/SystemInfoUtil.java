/*
 * Reads this app's version code and version name from its own PackageInfo; the fallbacks are 0 and
 * empty text.
 */
package com.ixvizo.opdj.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class SystemInfoUtil {

    /**
     * The versionCode of this app; 0 when it cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The versionName of this app; "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A versionName missing from the package also gives "", so callers never receive null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for no extra data such as activities or signatures; the version fields
            // are filled without it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
