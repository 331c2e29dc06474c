/*
 * Binds MainActivity's view fields to views looked up by id under a root view, and sends clicks on
 * seven of them to the activity's one onViewClicked method, which tells them apart by the view
 * passed in. The constructor fills the target's fields and also keeps each clickable view in a
 * field of its own, because unbind nulls the target's fields before it detaches the listeners.
 * Each lookup throws if the id is missing or the view has another type, and the message names the
 * field. unbind may run once; a second call throws.
 */
package com.galvanor.launcher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove listeners after the target's fields are already null.
   */
  private View homeworkClickView;
  private View wrongsClickView;
  private View selfClickView;
  private View englishClickView;
  private View settingClickView;
  private View testClickView;
  private View mineClickView;

  /**
   * Looks views up under the window's decor view, so the activity's content view must be set first
   * or every required lookup fails.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the listeners can capture it; they call the captured activity rather than
   * this.target until unbind removes them.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views use findRequiredView then castView, because the raw View is needed again to
    // attach the listener; the quoted text is only used in the error message.
    view = Utils.findRequiredView(source, R.id.homework, "field 'mHomework' and method 'onViewClicked'");
    target.mHomework = Utils.castView(view, R.id.homework, "field 'mHomework'", LinearLayout.class);
    homeworkClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before doClick forwards the view to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wrongs, "field 'mWrongs' and method 'onViewClicked'");
    target.mWrongs = Utils.castView(view, R.id.wrongs, "field 'mWrongs'", LinearLayout.class);
    wrongsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.self, "field 'mSelf' and method 'onViewClicked'");
    target.mSelf = Utils.castView(view, R.id.self, "field 'mSelf'", LinearLayout.class);
    selfClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.english, "field 'mEnglish' and method 'onViewClicked'");
    target.mEnglish = Utils.castView(view, R.id.english, "field 'mEnglish'", LinearLayout.class);
    englishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "field 'mSetting' and method 'onViewClicked'");
    target.mSetting = Utils.castView(view, R.id.setting, "field 'mSetting'", ImageView.class);
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler only need the typed lookup, so no View is kept for them.
    target.mLlCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'mLlCount'", LinearLayout.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_msg_count, "field 'mTvCount'", TextView.class);
    target.mChangeUser = Utils.findRequiredViewAsType(source, R.id.change_user, "field 'mChangeUser'", LinearLayout.class);
    target.mIvUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'mIvUserIcon'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvUserScore = Utils.findRequiredViewAsType(source, R.id.tv_user_score, "field 'mTvUserScore'", TextView.class);
    target.mIvUserLevel = Utils.findRequiredViewAsType(source, R.id.iv_user_level, "field 'mIvUserLevel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_test, "field 'mBtTest' and method 'onViewClicked'");
    target.mBtTest = Utils.castView(view, R.id.bt_test, "field 'mBtTest'", Button.class);
    testClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The quoted field name must match the target's field exactly, snake_case included, for the
    // error text to point at the right field.
    view = Utils.findRequiredView(source, R.id.iv_mine, "field 'iv_mine' and method 'onViewClicked'");
    target.iv_mine = Utils.castView(view, R.id.iv_mine, "field 'iv_mine'", ImageView.class);
    mineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Makes a second unbind fail loudly instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomework = null;
    target.mWrongs = null;
    target.mSelf = null;
    target.mEnglish = null;
    target.mSetting = null;
    target.mLlCount = null;
    target.mTvCount = null;
    target.mChangeUser = null;
    target.mIvUserIcon = null;
    target.mTvUsername = null;
    target.mTvUserScore = null;
    target.mIvUserLevel = null;
    target.mBtTest = null;
    target.iv_mine = null;

    // Detaching the listeners drops the views' hold on the captured activity; without it they
    // would keep calling onViewClicked.
    homeworkClickView.setOnClickListener(null);
    homeworkClickView = null;
    wrongsClickView.setOnClickListener(null);
    wrongsClickView = null;
    selfClickView.setOnClickListener(null);
    selfClickView = null;
    englishClickView.setOnClickListener(null);
    englishClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
    testClickView.setOnClickListener(null);
    testClickView = null;
    mineClickView.setOnClickListener(null);
    mineClickView = null;
  }
}
