/*
 * Binds the views of CommdniteServiceActivity's layout to the activity's fields and sends clicks
 * on nine of them to the activity's single onClick(View). The constructor looks up every id in
 * source. ButterKnife's Utils throws if a required view is absent or has the wrong type, so a
 * layout change surfaces when the activity binds rather than later. Each view that gets a listener
 * is also kept in a private field, because unbind must detach those listeners after it has nulled
 * the activity's fields. Call unbind once only; a second call throws.
 */
package com.ixvizo.opdj.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvizo.opdj.R;

public class CommdniteServiceActivity_ViewBinding<T extends CommdniteServiceActivity> implements Unbinder {
  /**
   * The activity being filled. unbind sets this to null, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * The views that carry a click listener are held here, under the names they have, so that unbind
   * can still reach them after target's fields are cleared.
   */
  private View view_linearLayoutLeft;

  private View view2131689745;

  private View view_warrantbegintime;

  private View view_warrantendtime;

  private View view_button;

  private View view_dialog;

  private View view_dialogb;

  private View view_dialoga;

  private View view2131689682;

  /**
   * Binding runs in a fixed order, and the first missing or mistyped view stops it with an
   * exception. Fields assigned before that point stay set, and listeners attached before it stay
   * attached.
   */
  @UiThread
  public CommdniteServiceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string becomes part of the exception message when the id is not found in
    // source. It names both the field and the onClick method that need the view.
    view = Utils.findRequiredView(source, R.id.linearLayoutLeft, "field 'linearLayoutLeft' and method 'onClick'");
    // castView checks the found view against LinearLayout and throws, quoting the field, if it is
    // another type.
    target.linearLayoutLeft = Utils.castView(view, R.id.linearLayoutLeft, "field 'linearLayoutLeft'", LinearLayout.class);
    view_linearLayoutLeft = view;
    // ButterKnife's debouncing listener drops further clicks that arrive before its re-enable step
    // has run on the main thread, so a fast double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.universal_back, "field 'universalBack' and method 'onClick'");
    target.universalBack = Utils.castView(view, R.id.universal_back, "field 'universalBack'", ImageButton.class);
    view2131689745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title is only bound, with no listener, so no view field is kept for it and unbind just
    // nulls target.universalTitle.
    target.universalTitle = Utils.findRequiredViewAsType(source, R.id.universal_title, "field 'universalTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.warrantbegintime, "field 'warrantbegintime' and method 'onClick'");
    target.warrantbegintime = Utils.castView(view, R.id.warrantbegintime, "field 'warrantbegintime'", TextView.class);
    view_warrantbegintime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.warrantendtime, "field 'warrantendtime' and method 'onClick'");
    target.warrantendtime = Utils.castView(view, R.id.warrantendtime, "field 'warrantendtime'", TextView.class);
    view_warrantendtime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // warrantcoding and warrantphoto are bound for reading only and get no click handling.
    target.warrantcoding = Utils.findRequiredViewAsType(source, R.id.warrantcoding, "field 'warrantcoding'", EditText.class);
    target.warrantphoto = Utils.findRequiredViewAsType(source, R.id.warrantphoto, "field 'warrantphoto'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    view_button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is called tishi but the layout id is dialog. The error text names the field, so a
    // missing dialog view is reported as 'tishi'.
    view = Utils.findRequiredView(source, R.id.dialog, "field 'tishi' and method 'onClick'");
    target.tishi = Utils.castView(view, R.id.dialog, "field 'tishi'", ImageView.class);
    view_dialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tishia comes from id dialogb and tishib from id dialoga. The letters do not match across
    // field and id.
    view = Utils.findRequiredView(source, R.id.dialogb, "field 'tishia' and method 'onClick'");
    target.tishia = Utils.castView(view, R.id.dialogb, "field 'tishia'", ImageView.class);
    view_dialogb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imageviewb and textviewts are plain bindings without listeners.
    target.imageviewb = Utils.findRequiredViewAsType(source, R.id.imageviewb, "field 'imageviewb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dialoga, "field 'tishib' and method 'onClick'");
    target.tishib = Utils.castView(view, R.id.dialoga, "field 'tishib'", ImageView.class);
    view_dialoga = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textviewts = Utils.findRequiredViewAsType(source, R.id.textviewts, "field 'textviewts'", TextView.class);
    // The phone field is bound to id_opdj_setting_phone and is the last view routed to onClick.
    view = Utils.findRequiredView(source, R.id.id_opdj_setting_phone, "field 'phone' and method 'onClick'");
    target.phone = Utils.castView(view, R.id.id_opdj_setting_phone, "field 'phone'", TextView.class);
    view2131689682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases the bindings: it nulls all fourteen activity fields, then removes the nine listeners
   * and drops the held views, then marks itself cleared. It throws IllegalStateException if it has
   * already run.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields leaves the activity without references to the views. Code that reads
    // these fields after unbind sees null.
    target.linearLayoutLeft = null;
    target.universalBack = null;
    target.universalTitle = null;
    target.warrantbegintime = null;
    target.warrantendtime = null;
    target.warrantcoding = null;
    target.warrantphoto = null;
    target.button = null;
    target.tishi = null;
    target.tishia = null;
    target.imageviewb = null;
    target.tishib = null;
    target.textviewts = null;
    target.phone = null;

    // Removing each listener drops the anonymous listener, which captures target, from views that
    // may outlive the binding.
    view_linearLayoutLeft.setOnClickListener(null);
    view_linearLayoutLeft = null;
    view2131689745.setOnClickListener(null);
    view2131689745 = null;
    view_warrantbegintime.setOnClickListener(null);
    view_warrantbegintime = null;
    view_warrantendtime.setOnClickListener(null);
    view_warrantendtime = null;
    view_button.setOnClickListener(null);
    view_button = null;
    view_dialog.setOnClickListener(null);
    view_dialog = null;
    view_dialogb.setOnClickListener(null);
    view_dialogb = null;
    view_dialoga.setOnClickListener(null);
    view_dialoga = null;
    view2131689682.setOnClickListener(null);
    view2131689682 = null;

    // Clearing target last makes the guard at the top reject any further unbind.
    this.target = null;
  }
}
