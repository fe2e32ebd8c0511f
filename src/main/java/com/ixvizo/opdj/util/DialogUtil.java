/*
 * Builds and shows AlertDialogs in three forms: two buttons with texts the caller chooses, a
 * single confirm button, or confirm and cancel with a listener each. Every method makes a fresh
 * builder and shows the dialog at once. It must therefore be called on the main thread, with a
 * context that can show windows, such as an activity.
 */
package com.ixvizo.opdj.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Prompt dialogs (support AlertDialog). A null title shows the dialog without a title bar.
 */
public class DialogUtil {

    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    /**
     * Two buttons: the positive one (text pos) runs listener, the negative one (text neg) only
     * closes the dialog.
     */
    public static void showDialog(Context context, String title, String msg, String pos, String neg,
                                  DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(pos, listener);
        // The negative button gets its own listener that only dismisses the dialog, so callers of
        // this form cannot react to it.
        builder.setNegativeButton(neg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * One "确定" button that runs listener.
     */
    public static void showDialog(Context context, String title, String msg,
                                  DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // There is only a positive button, so closing the dialog with the back key does not run
        // listener.
        builder.setPositiveButton(OK, listener);
        builder.show();
    }

    /**
     * "确定" runs ok, "取消" runs cancel.
     */
    public static void showConfirmDialogConfirmCancel(Context context, String title, String msg,
                                                      DialogInterface.OnClickListener ok,
                                                      DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(OK, ok);
        // A null cancel listener still closes the dialog, because an AlertDialog button dismisses
        // the dialog after its listener runs.
        builder.setNegativeButton(CANCEL, cancel);
        builder.show();
    }
}
