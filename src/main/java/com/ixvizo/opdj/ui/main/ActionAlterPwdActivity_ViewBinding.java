/*
 * Looks up each annotated view of ActionAlterPwdActivity in the source hierarchy by id and stores
 * it in the matching field. It fails with the quoted field description when a required view is
 * missing or has the wrong type. Back, transmit and quit also get click listeners that forward to
 * target.onClick, and their raw views are kept so unbind can detach them. unbind clears every
 * field and listener, and it can succeed only once.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class ActionAlterPwdActivity_ViewBinding<T extends ActionAlterPwdActivity> implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  protected T target;

  private View universalBackView;

  private View transmitView;

  private View quitView;

  @UiThread
  public ActionAlterPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.universalTitle = Utils.findRequiredViewAsType(source, R.id.universal_title, "field 'universalTitle'", AppCompatTextView.class);
    // Clickable views are first found as plain Views and then cast. This keeps the raw View for
    // detaching the listener as well as the typed field.
    view = Utils.findRequiredView(source, R.id.universal_back, "field 'universalBack' and method 'onClick'");
    target.universalBack = Utils.castView(view, R.id.universal_back, "field 'universalBack'", ImageButton.class);
    universalBackView = view;
    // The listener captures target and passes the click to onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollview'", ScrollView.class);
    target.iphone = Utils.findRequiredViewAsType(source, R.id.actionalterPwd_activity_iphone, "field 'iphone'", TextView.class);
    target.freshpwd = Utils.findRequiredViewAsType(source, R.id.actionalterPwd_activity_freshpwd, "field 'freshpwd'", EditText.class);
    target.verification = Utils.findRequiredViewAsType(source, R.id.actionalterPwd_activity_verification, "field 'verification'", EditText.class);
    view = Utils.findRequiredView(source, R.id.actionalterPwd_activity_transmit, "field 'transmit' and method 'onClick'");
    target.transmit = Utils.castView(view, R.id.actionalterPwd_activity_transmit, "field 'transmit'", TextView.class);
    transmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // objectivephone is bound as a field only, and no click listener is set on it here.
    target.objectivephone = Utils.findRequiredViewAsType(source, R.id.id_opdj_setting_phone, "field 'objectivephone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.actionalterPwd_activity_quit, "field 'quit' and method 'onClick'");
    target.quit = Utils.castView(view, R.id.actionalterPwd_activity_quit, "field 'quit'", Button.class);
    quitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.universalTitle = null;
    target.universalBack = null;
    target.scrollview = null;
    target.iphone = null;
    target.freshpwd = null;
    target.verification = null;
    target.transmit = null;
    target.objectivephone = null;
    target.quit = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through the anonymous listeners.
    universalBackView.setOnClickListener(null);
    universalBackView = null;
    transmitView.setOnClickListener(null);
    transmitView = null;
    quitView.setOnClickListener(null);
    quitView = null;

    this.target = null;
  }
}
