/*
 * Connects AlterPwdActivity to its layout. The constructor looks up each required view by id and
 * stores it in the activity's field. It also gives the back, more, title bar and confirm views a
 * listener that forwards to target.onClick. unbind undoes this in reverse: it clears the
 * activity's fields, detaches the four listeners and drops the target. After that, a second unbind
 * throws.
 */
package com.ixvizo.opdj.ui.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class AlterPwdActivity_ViewBinding<T extends AlterPwdActivity> implements Unbinder {
    protected T target;

    /**
     * The four clickable views are kept here so unbind can remove their listeners without
     * searching the layout again.
     */
    private View universalBackView;

    private View universalMoreView;

    private View universalTitlebarView;

    private View alterpwdConfirmView;

    @UiThread
    public AlterPwdActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Clickable views use findRequiredView and then castView, because the plain View is also
        // needed for the listener; views without clicks use findRequiredViewAsType in one step.
        // The description string names the field and method in the error raised when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.universal_back, "field 'universalBack' and method 'onClick'");
        target.universalBack = Utils.castView(view, R.id.universal_back, "field 'universalBack'", ImageButton.class);
        universalBackView = view;
        // The debouncing listener ignores a click that follows another too closely, then hands the
        // view to onClick, whose switch picks the action by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.universalTitle = Utils.findRequiredViewAsType(source, R.id.universal_title, "field 'universalTitle'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.universal_more, "field 'universalMore' and method 'onClick'");
        target.universalMore = Utils.castView(view, R.id.universal_more, "field 'universalMore'", ImageView.class);
        universalMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.universal_titlebar, "field 'universalTitlebar' and method 'onClick'");
        target.universalTitlebar = Utils.castView(view, R.id.universal_titlebar, "field 'universalTitlebar'", Toolbar.class);
        universalTitlebarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.alterpwdOriginalpwd = Utils.findRequiredViewAsType(source, R.id.alterpwd_originalpwd, "field 'alterpwdOriginalpwd'", AppCompatEditText.class);
        target.alterpwdNewpwd = Utils.findRequiredViewAsType(source, R.id.alterpwd_newpwd, "field 'alterpwdNewpwd'", AppCompatEditText.class);
        target.alterpwdConfirmpwd = Utils.findRequiredViewAsType(source, R.id.alterpwd_confirmpwd, "field 'alterpwdConfirmpwd'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.alterpwd_confirm, "field 'alterpwdConfirm' and method 'onClick'");
        target.alterpwdConfirm = Utils.castView(view, R.id.alterpwd_confirm, "field 'alterpwdConfirm'", AppCompatButton.class);
        alterpwdConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.universalExternal = Utils.findRequiredViewAsType(source, R.id.universal_external, "field 'universalExternal'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so a repeated call fails here instead of on
        // the already-cleared view fields.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }

        target.universalBack = null;
        target.universalTitle = null;
        target.universalMore = null;
        target.universalTitlebar = null;
        target.alterpwdOriginalpwd = null;
        target.alterpwdNewpwd = null;
        target.alterpwdConfirmpwd = null;
        target.alterpwdConfirm = null;
        target.universalExternal = null;

        // Removing the listeners stops the views from holding on to the activity through the
        // anonymous listener classes.
        universalBackView.setOnClickListener(null);
        universalBackView = null;
        universalMoreView.setOnClickListener(null);
        universalMoreView = null;
        universalTitlebarView.setOnClickListener(null);
        universalTitlebarView = null;
        alterpwdConfirmView.setOnClickListener(null);
        alterpwdConfirmView = null;

        this.target = null;
    }
}
