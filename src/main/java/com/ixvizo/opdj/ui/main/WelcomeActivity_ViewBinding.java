/*
 * Binds WelcomeActivity's pager, dot container and two buttons into its fields, routing both
 * buttons' clicks to its single onClick. The constructor resolves each view by id in the source
 * view, failing if one is missing. It keeps the two buttons so that unbind can detach their
 * listeners. unbind nulls the activity's fields, removes the listeners and then the target, and
 * rejects a second call.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  private View view2131690054;

  private View view2131690055;

  @UiThread
  public WelcomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.welcome_pager = Utils.findRequiredViewAsType(source, R.id.welcome_pager, "field 'welcome_pager'", ViewPager.class);
    target.welcome_points = Utils.findRequiredViewAsType(source, R.id.welcome_points, "field 'welcome_points'", LinearLayout.class);
    // Fetched untyped because this view is both cast into welcome_skip and given a listener.
    View view = Utils.findRequiredView(source, R.id.welcome_skip, "field 'welcome_skip' and method 'onClick'");
    target.welcome_skip = Utils.castView(view, R.id.welcome_skip, "field 'welcome_skip'", Button.class);
    view2131690054 = view;
    // Debounced, so quick repeat taps reach onClick once; onClick must tell the two buttons apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.welcome_go, "field 'welcome_go' and method 'onClick'");
    target.welcome_go = Utils.castView(view, R.id.welcome_go, "field 'welcome_go'", Button.class);
    view2131690055 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.welcome_pager = null;
    target.welcome_points = null;
    target.welcome_skip = null;
    target.welcome_go = null;

    // Removing the listeners stops the buttons from keeping the activity reachable.
    view2131690054.setOnClickListener(null);
    view2131690054 = null;
    view2131690055.setOnClickListener(null);
    view2131690055 = null;

    this.target = null;
  }
}
