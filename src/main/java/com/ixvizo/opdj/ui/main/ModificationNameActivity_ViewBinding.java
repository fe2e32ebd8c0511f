/*
 * Binds ModificationNameActivity's views. The name EditText goes into target.name. The back and
 * preservation views both send clicks to the same target.onClick, which receives the clicked view
 * so it can tell them apart. Each clickable view is kept in a field so unbind can remove its
 * listener before dropping target.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class ModificationNameActivity_ViewBinding<T extends ModificationNameActivity> implements Unbinder {
  protected T target;

  private View view_modificationname_back;

  private View view_modificationname_preservation;

  @UiThread
  public ModificationNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and casts it in one step. name has no click handler,
    // so no view field is kept for it.
    target.name = Utils.findRequiredViewAsType(source, R.id.modificationname_name, "field 'name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.modificationname_back, "method 'onClick'");
    view_modificationname_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modificationname_preservation, "method 'onClick'");
    view_modificationname_preservation = view;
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
    // Throws on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;

    view_modificationname_back.setOnClickListener(null);
    view_modificationname_back = null;
    view_modificationname_preservation.setOnClickListener(null);
    view_modificationname_preservation = null;

    this.target = null;
  }
}
