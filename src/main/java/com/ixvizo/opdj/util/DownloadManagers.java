/*
 * getInstance returns the static mDownloadManagers as it is; its null check has an empty body, and
 * the Activity argument is unused.
 */
package com.ixvizo.opdj.util;

import android.app.Activity;

public class DownloadManagers {
    private static DownloadManagers mDownloadManagers;


    public static DownloadManagers getInstance(Activity mContext){

        if(mDownloadManagers==null){
        }



        return  mDownloadManagers;
    }
}
