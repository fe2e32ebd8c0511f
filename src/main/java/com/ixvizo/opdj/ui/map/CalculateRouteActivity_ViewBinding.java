/*
 * Attaches the views of a CalculateRouteActivity layout to the activity's fields and sends clicks
 * on the back and navigate buttons to the activity's onClick. The constructor looks up each view
 * by id in the source view and fails if any is absent or of the wrong type. unbind reverses every
 * assignment and detaches both listeners. It may run once, after construction.
 */
package com.ixvizo.opdj.ui.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.ixvizo.opdj.R;

public class CalculateRouteActivity_ViewBinding<T extends CalculateRouteActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can still detach the back button's listener after the activity's field has been
   * set to null.
   */
  private View routeBackView;

  private View routeNaviView;

  @UiThread
  public CalculateRouteActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.routeMap = Utils.findRequiredViewAsType(source, R.id.route_map, "field 'routeMap'", MapView.class);
    View view;
    // Throws if the id is missing; the message names both the field and the click method, so the
    // failure points at whichever binding needs the view.
    view = Utils.findRequiredView(source, R.id.route_back, "field 'routeBack' and method 'onClick'");
    target.routeBack = Utils.castView(view, R.id.route_back, "field 'routeBack'", ImageButton.class);
    routeBackView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.routeDrive = Utils.findRequiredViewAsType(source, R.id.route_drive, "field 'routeDrive'", RadioButton.class);
    target.routeBus = Utils.findRequiredViewAsType(source, R.id.route_bus, "field 'routeBus'", RadioButton.class);
    target.routeRide = Utils.findRequiredViewAsType(source, R.id.route_ride, "field 'routeRide'", RadioButton.class);
    target.routeWalk = Utils.findRequiredViewAsType(source, R.id.route_walk, "field 'routeWalk'", RadioButton.class);
    target.routeType = Utils.findRequiredViewAsType(source, R.id.route_type, "field 'routeType'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.route_navi, "field 'routeNavi' and method 'onClick'");
    target.routeNavi = Utils.castView(view, R.id.route_navi, "field 'routeNavi'", Button.class);
    routeNaviView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBusResultList = Utils.findRequiredViewAsType(source, R.id.route_bus_result, "field 'mBusResultList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check because target is set to null at the end, and it throws
    // instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.routeMap = null;
    target.routeBack = null;
    target.routeDrive = null;
    target.routeBus = null;
    target.routeRide = null;
    target.routeWalk = null;
    target.routeType = null;
    target.routeNavi = null;
    target.mBusResultList = null;

    // Clearing the listeners keeps the views from holding the activity through the anonymous
    // classes that reference target.
    routeBackView.setOnClickListener(null);
    routeBackView = null;
    routeNaviView.setOnClickListener(null);
    routeNaviView = null;

    this.target = null;
  }
}
