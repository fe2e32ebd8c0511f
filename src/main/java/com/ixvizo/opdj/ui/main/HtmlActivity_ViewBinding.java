/*
 * Binds HtmlActivity's views. The constructor looks up html_error into its field and makes
 * html_reload call target.onClick through a debouncing listener. unbind clears both and may be
 * called only once.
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

public class HtmlActivity_ViewBinding<T extends HtmlActivity> implements Unbinder {
  protected T target;

  private View view_html_reload;

  @UiThread
  public HtmlActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing or of another
    // type.
    target.html_error = Utils.findRequiredViewAsType(source, R.id.html_error, "field 'html_error'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.html_reload, "method 'onClick'");
    view_html_reload = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.html_error = null;

    // The listener holds target, so removing it ends the view's reference to the activity.
    view_html_reload.setOnClickListener(null);
    view_html_reload = null;

    this.target = null;
  }
}
