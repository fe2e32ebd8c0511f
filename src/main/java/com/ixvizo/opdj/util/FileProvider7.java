/*
 * Chooses between a content Uri and a file Uri according to the running Android version.
 */
package com.ixvizo.opdj.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris for the app's files that other apps may read: a content Uri through the manifest's
 * FileProvider from Android 7 on (file Uris are refused there), a file Uri before.
 */
public class FileProvider7 {

    /**
     * This must match the authority of the provider declared in the manifest, or getUriForFile
     * fails. The file must also lie in one of the paths configured for that provider.
     */
    private static final String AUTHORITY = "com.ixvizo.opdj.fileProvider";

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
