/*
 * Binds the views of SuitcaseAerificationActivity's layout into the activity's fields and wires
 * two clickable views to its onClick method. The constructor looks up each view by id in the given
 * source view and casts it to the field's type. It keeps the two clickable views in its own fields
 * so that unbind can later detach their listeners. unbind must run at most once after
 * construction; it clears the activity's fields, removes both listeners and drops the target.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class SuitcaseAerificationActivity_ViewBinding<T extends SuitcaseAerificationActivity> implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept solely so that unbind can remove the click listener set on this view.
   */
  private View view2131690005;

  private View view2131690006;

  @UiThread
  public SuitcaseAerificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.suitcasess = Utils.findRequiredViewAsType(source, R.id.activity_suitcase_suitcases, "field 'suitcasess'", TextView.class);
    target.procedure = Utils.findRequiredViewAsType(source, R.id.activity_suitcase_procedure, "field 'procedure'", TextView.class);
    target.suitcasephone = Utils.findRequiredViewAsType(source, R.id.activity_suitcase_phone, "field 'suitcasephone'", TextView.class);
    target.verification = Utils.findRequiredViewAsType(source, R.id.activity_suitcase_verification, "field 'verification'", EditText.class);
    // Looked up as a plain View first because the same view is both cast into the field and given
    // a listener.
    View view = Utils.findRequiredView(source, R.id.activity_suitcase_obtainverification, "field 'obtainverification' and method 'onClick'");
    target.obtainverification = Utils.castView(view, R.id.activity_suitcase_obtainverification, "field 'obtainverification'", TextView.class);
    view2131690005 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches target.onClick once; both views share that method, which must tell them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_suitcase_confirmsuitcase, "field 'confirmsuitcase' and method 'onClick'");
    target.confirmsuitcase = Utils.castView(view, R.id.activity_suitcase_confirmsuitcase, "field 'confirmsuitcase'", Button.class);
    view2131690006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phonenumber = Utils.findRequiredViewAsType(source, R.id.id_opdj_setting_phone, "field 'phonenumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call stops here instead of dereferencing the already nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.suitcasess = null;
    target.procedure = null;
    target.suitcasephone = null;
    target.verification = null;
    target.obtainverification = null;
    target.confirmsuitcase = null;
    target.phonenumber = null;

    // Detaching the listeners removes the reference from the views back to the activity.
    view2131690005.setOnClickListener(null);
    view2131690005 = null;
    view2131690006.setOnClickListener(null);
    view2131690006 = null;

    this.target = null;
  }
}
