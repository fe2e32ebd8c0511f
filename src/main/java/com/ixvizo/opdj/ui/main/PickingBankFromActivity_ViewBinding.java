/*
 * Binds the three views of PickingBankFromActivity from a source view and routes back-button
 * clicks to target.onClick through Butter Knife's DebouncingOnClickListener, which filters rapid
 * repeat clicks. unbind reverses this: it nulls the fields and drops the listener and the target.
 * A second unbind throws IllegalStateException.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class PickingBankFromActivity_ViewBinding<T extends PickingBankFromActivity> implements Unbinder {
  protected T target;

  private View universalBackView;

  @UiThread
  public PickingBankFromActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.universalTitle = Utils.findRequiredViewAsType(source, R.id.universal_title, "field 'universalTitle'", AppCompatTextView.class);
    // A required lookup: if the layout lacks this id, the lookup fails here and the description
    // string appears in the error.
    View view = Utils.findRequiredView(source, R.id.universal_back, "field 'universalBack' and method 'onClick'");
    target.universalBack = Utils.castView(view, R.id.universal_back, "field 'universalBack'", ImageButton.class);
    universalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.listviews = Utils.findRequiredViewAsType(source, R.id.pickingbankfrom_listview, "field 'listviews'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.universalTitle = null;
    target.universalBack = null;
    target.listviews = null;

    universalBackView.setOnClickListener(null);
    universalBackView = null;

    this.target = null;
  }
}
