/*
 * Binds PublicActivity's public_error view as an AppCompatTextView and makes clicks on it call
 * target.onClick. unbind clears the field and the listener.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class PublicActivity_ViewBinding<T extends PublicActivity> implements Unbinder {
  protected T target;

  private View view_public_error;

  @UiThread
  public PublicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.public_error, "field 'public_error' and method 'onClick'");
    target.public_error = Utils.castView(view, R.id.public_error, "field 'public_error'", AppCompatTextView.class);
    view_public_error = view;
    // The debouncing listener keeps a rapid double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This onClick takes no argument, so the clicked view is not passed on. Only this one view
        // is wired to it.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.public_error = null;

    view_public_error.setOnClickListener(null);
    view_public_error = null;

    this.target = null;
  }
}
