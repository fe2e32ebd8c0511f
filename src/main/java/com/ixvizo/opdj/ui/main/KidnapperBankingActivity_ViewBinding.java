/*
 * Binds KidnapperBankingActivity's views into its fields. Clicks on the back button, from, name,
 * button, understandsafe and phone all go to the single target.onClick(View), which tells them
 * apart by the view passed. Each clickable view is also kept in a private field so unbind can
 * remove its listener, while universalTitle and cardholder are only looked up. unbind clears the
 * target's fields and the listeners, and may be called once.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class KidnapperBankingActivity_ViewBinding<T extends KidnapperBankingActivity> implements Unbinder {
  protected T target;

  /**
   * The back button's view, kept so unbind can detach its listener.
   */
  private View view2131689745;

  private View view_kidnapperbanking_from;

  private View view_kidnapperbanking_name;

  private View view_button;

  private View view_kidnapperbanking_understandsafe;

  private View view_kidnapperbanking_phone;

  @UiThread
  public KidnapperBankingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.universal_back, "field 'universalBack' and method 'onClick'");
    target.universalBack = Utils.castView(view, R.id.universal_back, "field 'universalBack'", ImageButton.class);
    view2131689745 = view;
    // Each listener passes the clicked view, p0, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title takes no clicks, so it has no private view field.
    target.universalTitle = Utils.findRequiredViewAsType(source, R.id.universal_title, "field 'universalTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.kidnapperbanking_from, "field 'from' and method 'onClick'");
    target.from = Utils.castView(view, R.id.kidnapperbanking_from, "field 'from'", TextView.class);
    view_kidnapperbanking_from = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kidnapperbanking_name, "field 'name' and method 'onClick'");
    target.name = Utils.castView(view, R.id.kidnapperbanking_name, "field 'name'", ImageView.class);
    view_kidnapperbanking_name = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    view_button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kidnapperbanking_understandsafe, "field 'understandsafe' and method 'onClick'");
    target.understandsafe = Utils.castView(view, R.id.kidnapperbanking_understandsafe, "field 'understandsafe'", TextView.class);
    view_kidnapperbanking_understandsafe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kidnapperbanking_phone, "field 'phone' and method 'onClick'");
    target.phone = Utils.castView(view, R.id.kidnapperbanking_phone, "field 'phone'", TextView.class);
    view_kidnapperbanking_phone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cardholder is only looked up as a field and gets no listener.
    target.cardholder = Utils.findRequiredViewAsType(source, R.id.kidnapperbanking_cardholder, "field 'cardholder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are cleared, so it holds no views after unbind.
    target.universalBack = null;
    target.universalTitle = null;
    target.from = null;
    target.name = null;
    target.button = null;
    target.understandsafe = null;
    target.phone = null;
    target.cardholder = null;

    // Each listener holds target, so detaching them ends the views' references to the activity.
    view2131689745.setOnClickListener(null);
    view2131689745 = null;
    view_kidnapperbanking_from.setOnClickListener(null);
    view_kidnapperbanking_from = null;
    view_kidnapperbanking_name.setOnClickListener(null);
    view_kidnapperbanking_name = null;
    view_button.setOnClickListener(null);
    view_button = null;
    view_kidnapperbanking_understandsafe.setOnClickListener(null);
    view_kidnapperbanking_understandsafe = null;
    view_kidnapperbanking_phone.setOnClickListener(null);
    view_kidnapperbanking_phone = null;

    this.target = null;
  }
}
