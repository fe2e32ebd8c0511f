/*
 * Binds ImageShowActivity's pager, back button, title, more icon and toolbar by id, failing with
 * the quoted field description when one is missing or has the wrong type. Back and more get click
 * listeners that forward to target.onClick, and their views are kept so unbind can detach them.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class ImageShowActivity_ViewBinding<T extends ImageShowActivity> implements Unbinder {
  protected T target;

  private View universalBackView;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View universalMoreView;

  @UiThread
  public ImageShowActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imageshow_pager = Utils.findRequiredViewAsType(source, R.id.imageshow_pager, "field 'imageshow_pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.universal_back, "field 'universalBack' and method 'onClick'");
    target.universalBack = Utils.castView(view, R.id.universal_back, "field 'universalBack'", ImageButton.class);
    universalBackView = view;
    // The listener captures target and passes the click to onClick, which picks the action by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.universalTitle = Utils.findRequiredViewAsType(source, R.id.universal_title, "field 'universalTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.universal_more, "field 'universalMore' and method 'onClick'");
    target.universalMore = Utils.castView(view, R.id.universal_more, "field 'universalMore'", ImageView.class);
    universalMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.universalTitlebar = Utils.findRequiredViewAsType(source, R.id.universal_titlebar, "field 'universalTitlebar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageshow_pager = null;
    target.universalBack = null;
    target.universalTitle = null;
    target.universalMore = null;
    target.universalTitlebar = null;

    // Detaching the listeners breaks the path from the views back to the activity before the
    // references are dropped.
    universalBackView.setOnClickListener(null);
    universalBackView = null;
    universalMoreView.setOnClickListener(null);
    universalMoreView = null;

    this.target = null;
  }
}
