/*
 * Binds SettingActivity's 23 view fields to views found under source. It routes clicks from 16
 * views to the single target.onClick, which receives the clicked view. Most clickable views are
 * both a field and a click source. setting_altermastertyp and setting_actionalterpwd are click
 * sources only, and the other nine are fields only. Each clicked view is also held in a private
 * field, because unbind needs it to remove the listener after the target's fields are cleared. The
 * constructor runs once on the UI thread, and unbind runs once afterwards.
 */
package com.ixvizo.opdj.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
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

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the universal_back view so that unbind can remove its click listener. Each field below
   * does the same for one view.
   */
  private View view2131689745;

  /**
   * The setting_alterpwd view.
   */
  private View view2131689979;

  /**
   * The setting_feedback view.
   */
  private View view2131689988;

  /**
   * The commdnity_service view.
   */
  private View view2131689987;

  /**
   * The setting_manual view.
   */
  private View view2131689991;

  /**
   * The setting_issue view.
   */
  private View view2131689992;

  /**
   * The id_opdj_setting_remove view.
   */
  private View view2131689996;

  /**
   * The opdj_txt_number view.
   */
  private View view2131689995;

  /**
   * The id_opdj_setting_phone view.
   */
  private View view2131689682;

  /**
   * The id_opdj_setting_thereof view.
   */
  private View view2131689993;

  /**
   * The id_opdj_setting_quit view.
   */
  private View view2131689997;

  /**
   * The setting_push_switchimg view.
   */
  private View view2131689990;

  /**
   * The setting_ly_my_master view.
   */
  private View view2131689984;

  /**
   * The setting_ly_relation view.
   */
  private View view2131689986;

  /**
   * The setting_altermastertyp view, which has no target field of its own.
   */
  private View view2131689982;

  /**
   * The setting_actionalterpwd view, which has no target field of its own.
   */
  private View view2131689980;

  @UiThread
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Every lookup in this constructor throws when its id is missing from source or the view has a
    // different type. The layout and these fields must therefore change together.
    target.activitySetting = Utils.findRequiredViewAsType(source, R.id.activity_setting, "field 'activitySetting'", LinearLayout.class);
    // universal_back is bound as an ImageButton here, so this layout must use that type or a
    // subclass for it.
    view = Utils.findRequiredView(source, R.id.universal_back, "field 'universalBack' and method 'onClick'");
    target.universalBack = Utils.castView(view, R.id.universal_back, "field 'universalBack'", ImageButton.class);
    // The same view object goes into target.universalBack and into view2131689745. unbind clears
    // each reference separately.
    view2131689745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These title-bar views are fields only and get no click listener.
    target.universalTitle = Utils.findRequiredViewAsType(source, R.id.universal_title, "field 'universalTitle'", AppCompatTextView.class);
    target.universalMore = Utils.findRequiredViewAsType(source, R.id.universal_more, "field 'universalMore'", ImageView.class);
    target.universalTitlebar = Utils.findRequiredViewAsType(source, R.id.universal_titlebar, "field 'universalTitlebar'", Toolbar.class);
    target.universalExternal = Utils.findRequiredViewAsType(source, R.id.universal_external, "field 'universalExternal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_alterpwd, "field 'settingAlterpwd' and method 'onClick'");
    target.settingAlterpwd = Utils.castView(view, R.id.setting_alterpwd, "field 'settingAlterpwd'", TextView.class);
    view2131689979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field is named tvfeedback but its id is setting_feedback. Only the id is used in the
    // lookup.
    view = Utils.findRequiredView(source, R.id.setting_feedback, "field 'tvfeedback' and method 'onClick'");
    target.tvfeedback = Utils.castView(view, R.id.setting_feedback, "field 'tvfeedback'", TextView.class);
    view2131689988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.settingPushSwitch = Utils.findRequiredViewAsType(source, R.id.setting_push_switch, "field 'settingPushSwitch'", LinearLayout.class);
    // The id is looked up under the exact spelling commdnity_service.
    view = Utils.findRequiredView(source, R.id.commdnity_service, "field 'commdnity' and method 'onClick'");
    target.commdnity = Utils.castView(view, R.id.commdnity_service, "field 'commdnity'", TextView.class);
    view2131689987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_manual, "field 'settingManual' and method 'onClick'");
    target.settingManual = Utils.castView(view, R.id.setting_manual, "field 'settingManual'", TextView.class);
    view2131689991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_issue, "field 'settingIssue' and method 'onClick'");
    target.settingIssue = Utils.castView(view, R.id.setting_issue, "field 'settingIssue'", TextView.class);
    view2131689992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_opdj_setting_remove, "field 'remove' and method 'onClick'");
    target.remove = Utils.castView(view, R.id.id_opdj_setting_remove, "field 'remove'", TextView.class);
    view2131689996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // opdj_txt_number is bound to txtEdition and is also a click source.
    view = Utils.findRequiredView(source, R.id.opdj_txt_number, "field 'txtEdition' and method 'onClick'");
    target.txtEdition = Utils.castView(view, R.id.opdj_txt_number, "field 'txtEdition'", TextView.class);
    view2131689995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_opdj_setting_phone, "field 'phone' and method 'onClick'");
    target.phone = Utils.castView(view, R.id.id_opdj_setting_phone, "field 'phone'", TextView.class);
    view2131689682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.degree = Utils.findRequiredViewAsType(source, R.id.id_opdj_setting_degree, "field 'degree'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.id_opdj_setting_thereof, "field 'thereof' and method 'onClick'");
    target.thereof = Utils.castView(view, R.id.id_opdj_setting_thereof, "field 'thereof'", TextView.class);
    view2131689993 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_opdj_setting_quit, "field 'quit' and method 'onClick'");
    // quit is the only Button among the bound views. A layout change to another type would make
    // castView throw.
    target.quit = Utils.castView(view, R.id.id_opdj_setting_quit, "field 'quit'", Button.class);
    view2131689997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // pushswitch is the ImageView setting_push_switchimg, separate from the settingPushSwitch
    // LinearLayout bound above. Only the image gets a click listener.
    view = Utils.findRequiredView(source, R.id.setting_push_switchimg, "field 'pushswitch' and method 'onClick'");
    target.pushswitch = Utils.castView(view, R.id.setting_push_switchimg, "field 'pushswitch'", ImageView.class);
    view2131689990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // lyMyMaster and lyRelation are whole LinearLayout rows used as click sources.
    view = Utils.findRequiredView(source, R.id.setting_ly_my_master, "field 'lyMyMaster' and method 'onClick'");
    target.lyMyMaster = Utils.castView(view, R.id.setting_ly_my_master, "field 'lyMyMaster'", LinearLayout.class);
    view2131689984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_ly_relation, "field 'lyRelation' and method 'onClick'");
    target.lyRelation = Utils.castView(view, R.id.setting_ly_relation, "field 'lyRelation'", LinearLayout.class);
    view2131689986 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lyMastertyp = Utils.findRequiredViewAsType(source, R.id.setting_ly_altermastertyp, "field 'lyMastertyp'", LinearLayout.class);
    // lyline is kept as a plain View. findRequiredView does no cast here, so any view type fits.
    target.lyline = Utils.findRequiredView(source, R.id.setting_ly_line_altermastertyp, "field 'lyline'");
    // setting_altermastertyp and setting_actionalterpwd have no field on the target. They exist
    // here only as click sources, reachable only through view2131689982 and view2131689980.
    view = Utils.findRequiredView(source, R.id.setting_altermastertyp, "method 'onClick'");
    view2131689982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_actionalterpwd, "method 'onClick'");
    view2131689980 = view;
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

    // All 23 target fields are nulled so the activity no longer refers to these views after
    // unbinding.
    target.activitySetting = null;
    target.universalBack = null;
    target.universalTitle = null;
    target.universalMore = null;
    target.universalTitlebar = null;
    target.universalExternal = null;
    target.settingAlterpwd = null;
    target.tvfeedback = null;
    target.settingPushSwitch = null;
    target.commdnity = null;
    target.settingManual = null;
    target.settingIssue = null;
    target.remove = null;
    target.txtEdition = null;
    target.phone = null;
    target.degree = null;
    target.thereof = null;
    target.quit = null;
    target.pushswitch = null;
    target.lyMyMaster = null;
    target.lyRelation = null;
    target.lyMastertyp = null;
    target.lyline = null;

    // Each of the 16 listeners is removed before its reference is dropped. The views are not
    // otherwise changed.
    view2131689745.setOnClickListener(null);
    view2131689745 = null;
    view2131689979.setOnClickListener(null);
    view2131689979 = null;
    view2131689988.setOnClickListener(null);
    view2131689988 = null;
    view2131689987.setOnClickListener(null);
    view2131689987 = null;
    view2131689991.setOnClickListener(null);
    view2131689991 = null;
    view2131689992.setOnClickListener(null);
    view2131689992 = null;
    view2131689996.setOnClickListener(null);
    view2131689996 = null;
    view2131689995.setOnClickListener(null);
    view2131689995 = null;
    view2131689682.setOnClickListener(null);
    view2131689682 = null;
    view2131689993.setOnClickListener(null);
    view2131689993 = null;
    view2131689997.setOnClickListener(null);
    view2131689997 = null;
    view2131689990.setOnClickListener(null);
    view2131689990 = null;
    view2131689984.setOnClickListener(null);
    view2131689984 = null;
    view2131689986.setOnClickListener(null);
    view2131689986 = null;
    view2131689982.setOnClickListener(null);
    view2131689982 = null;
    view2131689980.setOnClickListener(null);
    view2131689980 = null;

    this.target = null;
  }
}
