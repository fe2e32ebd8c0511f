/*
 * Connects KidnapperBonanzaActivity to its layout. The constructor finds the textss view, stores
 * it in target.text and sends its clicks to target.onClick. unbind undoes both steps and may run
 * only once.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class KidnapperBonanzaActivity_ViewBinding<T extends KidnapperBonanzaActivity> implements Unbinder {
  protected T target;

  private View view_textss;

  @UiThread
  public KidnapperBonanzaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming field 'text' when source has no textss view, and castView throws
    // when that view is not a TextView.
    view = Utils.findRequiredView(source, R.id.textss, "field 'text' and method 'onClick'");
    target.text = Utils.castView(view, R.id.textss, "field 'text'", TextView.class);
    // Kept only so that unbind can take the click listener off this view.
    view_textss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text = null;

    view_textss.setOnClickListener(null);
    view_textss = null;

    this.target = null;
  }
}
