/*
 * Binds SettingActivity's twelve row views into its fields and gives each one a click listener
 * that forwards to onViewClicked, keeping its own reference to every clickable view. unbind nulls
 * the activity's fields, then removes each listener and drops the kept references. It needs the
 * constructor to have run and may run only once.
 */
package com.galvanor.launcher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind detects a second call by finding it null.
   */
  private SettingActivity target;

  /**
   * Kept so unbind can detach the listener from the exact view it was set on, after the activity's
   * own field has already been nulled.
   */
  private View backView;
  private View changeLayoutView;
  private View llPhoneNubView;
  private View questonLayoutView;
  private View resetpwdLayoutView;
  private View updateLayoutView;
  private View clearCacheView;
  private View llDdInfoView;
  private View llXqFxView;
  private View llYhqJpView;
  private View llFkView;
  private View llAddClassView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must be set
   * before this runs.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each of the twelve blocks follows the same order: find the view, cast it into the activity
   * field, keep the view, then attach the listener. A failure in any block throws and leaves the
   * later fields unset.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and castView throws when the view is not the
    // requested class. The quoted descriptions name the field and method in those errors.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    // ButterKnife's debouncing listener ignores further clicks, on this or any other debounced
    // view, until a re-enable posted to the main thread runs. A quick double tap therefore calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every row calls the same method, and onViewClicked tells the rows apart by the clicked
        // view's id. A new row needs both a listener here and a case there.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_layout, "field 'mChangeLayout' and method 'onViewClicked'");
    target.mChangeLayout = Utils.castView(view, R.id.change_layout, "field 'mChangeLayout'", LinearLayout.class);
    changeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone_nub, "field 'mLlPhoneNub' and method 'onViewClicked'");
    target.mLlPhoneNub = Utils.castView(view, R.id.ll_phone_nub, "field 'mLlPhoneNub'", LinearLayout.class);
    llPhoneNubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.queston_layout, "field 'mQuestonLayout' and method 'onViewClicked'");
    target.mQuestonLayout = Utils.castView(view, R.id.queston_layout, "field 'mQuestonLayout'", LinearLayout.class);
    questonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.resetpwd_layout, "field 'mResetpwdLayout' and method 'onViewClicked'");
    target.mResetpwdLayout = Utils.castView(view, R.id.resetpwd_layout, "field 'mResetpwdLayout'", LinearLayout.class);
    resetpwdLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_layout, "field 'mUpdateLayout' and method 'onViewClicked'");
    target.mUpdateLayout = Utils.castView(view, R.id.update_layout, "field 'mUpdateLayout'", LinearLayout.class);
    updateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache, "field 'mClearCache' and method 'onViewClicked'");
    target.mClearCache = Utils.castView(view, R.id.clear_cache, "field 'mClearCache'", LinearLayout.class);
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dd_info, "field 'mLlInfo' and method 'onViewClicked'");
    target.mLlInfo = Utils.castView(view, R.id.ll_dd_info, "field 'mLlInfo'", LinearLayout.class);
    llDdInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_xq_fx, "field 'mLlXq' and method 'onViewClicked'");
    target.mLlXq = Utils.castView(view, R.id.ll_xq_fx, "field 'mLlXq'", LinearLayout.class);
    llXqFxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_yhq_jp, "field 'mLlYhq' and method 'onViewClicked'");
    target.mLlYhq = Utils.castView(view, R.id.ll_yhq_jp, "field 'mLlYhq'", LinearLayout.class);
    llYhqJpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fk, "field 'mLlFk' and method 'onViewClicked'");
    target.mLlFk = Utils.castView(view, R.id.ll_fk, "field 'mLlFk'", LinearLayout.class);
    llFkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_class, "field 'mLlAddClass' and method 'onViewClicked'");
    target.mLlAddClass = Utils.castView(view, R.id.ll_add_class, "field 'mLlAddClass'", LinearLayout.class);
    llAddClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and then clearing target first makes any later unbind throw before it touches fields
    // or views.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners are removed. The stored View references, not these
    // fields, are used to reach the views.
    target.mBack = null;
    target.mChangeLayout = null;
    target.mLlPhoneNub = null;
    target.mQuestonLayout = null;
    target.mResetpwdLayout = null;
    target.mUpdateLayout = null;
    target.mClearCache = null;
    target.mLlInfo = null;
    target.mLlXq = null;
    target.mLlYhq = null;
    target.mLlFk = null;
    target.mLlAddClass = null;

    // Removing each listener drops the anonymous listener that captured the activity, so the views
    // no longer hold a reference to it.
    backView.setOnClickListener(null);
    backView = null;
    changeLayoutView.setOnClickListener(null);
    changeLayoutView = null;
    llPhoneNubView.setOnClickListener(null);
    llPhoneNubView = null;
    questonLayoutView.setOnClickListener(null);
    questonLayoutView = null;
    resetpwdLayoutView.setOnClickListener(null);
    resetpwdLayoutView = null;
    updateLayoutView.setOnClickListener(null);
    updateLayoutView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    llDdInfoView.setOnClickListener(null);
    llDdInfoView = null;
    llXqFxView.setOnClickListener(null);
    llXqFxView = null;
    llYhqJpView.setOnClickListener(null);
    llYhqJpView = null;
    llFkView.setOnClickListener(null);
    llFkView = null;
    llAddClassView.setOnClickListener(null);
    llAddClassView = null;
  }
}
