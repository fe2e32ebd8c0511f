/*
 * Blank-text checks, and extraction of the file name from a download address.
 */
package com.ixvizo.opdj.util;

/**
 * String checks shared by the screens.
 */
public class StrUtil {

    /**
     * True for null, "" and text made only of blanks.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * The file name at the end of a download address, used to name the saved package:
     * "https://host/app/opdj_2.1.apk?t=1" gives "opdj_2.1.apk". An address without a name ends in
     * "update.apk".
     */
    public static String getAppName(String url) {
        String name = url == null ? "" : url.trim();
        // The fragment is cut off before the query, so "a.apk#x?y" loses "#x?y" in one step.
        int cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        // lastIndexOf gives -1 when there is no slash, so the whole text is kept. An address that
        // ends in a slash leaves nothing, and the default name is used.
        name = name.substring(name.lastIndexOf('/') + 1);
        if (isEmpty(name)) {
            name = "update.apk";
        }
        return name;
    }
}
