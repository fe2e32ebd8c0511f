/*
 * Assigns the navigation view with id navi_view to NaviActivity's navi_view field and clears it
 * again in unbind, which may run once.
 */
package com.ixvizo.opdj.ui.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.navi.AMapNaviView;
import com.ixvizo.opdj.R;

public class NaviActivity_ViewBinding<T extends NaviActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NaviActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.navi_view = Utils.findRequiredViewAsType(source, R.id.navi_view, "field 'navi_view'", AMapNaviView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the end of the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.navi_view = null;

    this.target = null;
  }
}
