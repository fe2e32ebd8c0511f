/*
 * Wires ServiceAttestActivity's views and click handler from an inflated view tree. The
 * constructor looks up each required id, casts the view into the target's field, and installs a
 * listener that forwards to target.onClick on the three clickable views. unbind reverses this by
 * nulling every field and listener so the views no longer reference the activity; it may be called
 * only once.
 */
package com.ixvizo.opdj.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class ServiceAttestActivity_ViewBinding<T extends ServiceAttestActivity> implements Unbinder {
  /**
   * Held until unbind, which sets it to null; the null value marks the bindings as cleared.
   */
  protected T target;

  /**
   * view2131689745, view2131689682 and view2131689977 keep the back button, phone text and
   * resubmit button so unbind can detach their listeners.
   */
  private View view2131689745;

  private View view2131689682;

  private View view2131689977;

  @UiThread
  public ServiceAttestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method if the id is
    // absent from source, so a layout missing any of these views fails at bind time rather than
    // later.
    view = Utils.findRequiredView(source, R.id.universal_back, "field 'universalBack' and method 'onClick'");
    target.universalBack = Utils.castView(view, R.id.universal_back, "field 'universalBack'", ImageButton.class);
    view2131689745 = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been dispatched, so
    // one quick double tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType combines lookup and cast; a view of the wrong class raises
    // IllegalStateException naming the field.
    target.universalTitle = Utils.findRequiredViewAsType(source, R.id.universal_title, "field 'universalTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.id_opdj_setting_phone, "field 'phone' and method 'onClick'");
    target.phone = Utils.castView(view, R.id.id_opdj_setting_phone, "field 'phone'", TextView.class);
    view2131689682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tstextview = Utils.findRequiredViewAsType(source, R.id.tstextview, "field 'tstextview'", TextView.class);
    target.textnumber = Utils.findRequiredViewAsType(source, R.id.textnumber, "field 'textnumber'", TextView.class);
    target.begtime = Utils.findRequiredViewAsType(source, R.id.begtime, "field 'begtime'", TextView.class);
    target.endtime = Utils.findRequiredViewAsType(source, R.id.endtime, "field 'endtime'", TextView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
    target.ztstextview = Utils.findRequiredViewAsType(source, R.id.ztstextview, "field 'ztstextview'", TextView.class);
    target.yytextview = Utils.findRequiredViewAsType(source, R.id.yytextview, "field 'yytextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cxbutton, "field 'cxbutton' and method 'onClick'");
    target.cxbutton = Utils.castView(view, R.id.cxbutton, "field 'cxbutton'", Button.class);
    view2131689977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mxtextview = Utils.findRequiredViewAsType(source, R.id.mxtextview, "field 'mxtextview'", TextView.class);
    target.linearlayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'linearlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.universalBack = null;
    target.universalTitle = null;
    target.phone = null;
    target.tstextview = null;
    target.textnumber = null;
    target.begtime = null;
    target.endtime = null;
    target.imgView = null;
    target.ztstextview = null;
    target.yytextview = null;
    target.cxbutton = null;
    target.mxtextview = null;
    target.linearlayout = null;

    // Clearing the listeners removes the views' references to the anonymous listeners, which
    // themselves hold target.
    view2131689745.setOnClickListener(null);
    view2131689745 = null;
    view2131689682.setOnClickListener(null);
    view2131689682 = null;
    view2131689977.setOnClickListener(null);
    view2131689977 = null;

    this.target = null;
  }
}
