/*
 * Routes two page events to the activity: titles go to its universal_title view, and script alerts
 * go to a native dialog that releases the page only after its button is pressed.
 */
package com.ixvizo.opdj.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvizo.opdj.R;

/**
 * Chrome client of the web screens: the page's title goes to the screen's title bar (when it has
 * one) and the page's alert boxes are shown as native dialogs.
 */
public class TencentWebChromeClient extends WebChromeClient {

    private final Activity activity;

    public TencentWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A page without a title reports its address instead; that is not shown.
        if (TextUtils.isEmpty(title) || title.startsWith("http") || title.startsWith("file:")) {
            return;
        }
        // Looked up again for each title; a screen without a universal_title TextView simply
        // ignores the title.
        View titleView = activity.findViewById(R.id.universal_title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // A finishing activity can no longer show a dialog, so the alert is cancelled at once;
        // returning true still tells the WebView the alert was handled.
        if (activity.isFinishing()) {
            result.cancel();
            return true;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page's script waits until the alert is answered; the dialog cannot
                        // be cancelled, so this button is the only way out.
                        result.confirm();
                    }
                })
                .setCancelable(false)
                .show();
        return true;
    }
}
