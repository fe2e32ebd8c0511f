/*
 * The caller supplies the theme. The content and the rule for outside taps are set once in the
 * constructor, so callers only have to show and dismiss the dialog.
 */
package com.ixvizo.opdj.widget;

import android.app.Dialog;
import android.content.Context;

import com.ixvizo.opdj.R;

/**
 * The loading dialog shown while a page or request runs: a spinner over "加载中...". It stays
 * until it is dismissed; a tap outside does not close it, the back key does.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
    }
}
