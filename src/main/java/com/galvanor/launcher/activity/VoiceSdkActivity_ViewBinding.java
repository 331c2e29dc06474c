/*
 * Connects VoiceSdkActivity's view fields to the views of its layout and disconnects them again.
 * The one-argument constructor searches the activity's window decor view; the two-argument one
 * looks up each id under the given source and stores it, typed to match the field, straight into
 * the activity's package-visible fields. unbind nulls those same ten fields and the stored target,
 * so calling it a second time throws IllegalStateException.
 */
package com.galvanor.launcher.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class VoiceSdkActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses the null to detect a repeated call.
   */
  private VoiceSdkActivity target;

  @UiThread
  public VoiceSdkActivity_ViewBinding(VoiceSdkActivity target) {
    // The decor view covers the whole window, so setContentView must already have run, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceSdkActivity_ViewBinding(VoiceSdkActivity target, View source) {
    this.target = target;

    // The quoted string names the field each lookup fills.
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mContentTV'", EditText.class);
    target.mResultTV = Utils.findRequiredViewAsType(source, R.id.window_tv, "field 'mResultTV'", TextView.class);
    target.mResultTVLayout = Utils.findRequiredViewAsType(source, R.id.window_tv_layout, "field 'mResultTVLayout'", ScrollView.class);
    target.mResultTitle = Utils.findRequiredViewAsType(source, R.id.total_text, "field 'mResultTitle'", TextView.class);
    target.mClearBtn = Utils.findRequiredViewAsType(source, R.id.clear_btn, "field 'mClearBtn'", ImageView.class);
    target.mBeginRecord = Utils.findRequiredViewAsType(source, R.id.record_begin, "field 'mBeginRecord'", Button.class);
    target.mStopRecord = Utils.findRequiredViewAsType(source, R.id.record_stop, "field 'mStopRecord'", Button.class);
    target.mCancelRecord = Utils.findRequiredViewAsType(source, R.id.record_cancel, "field 'mCancelRecord'", Button.class);
    target.mAnalyzeResultBtn = Utils.findRequiredViewAsType(source, R.id.result_analyze, "field 'mAnalyzeResultBtn'", Button.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceSdkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so nothing here keeps the activity
    // reachable.
    this.target = null;

    target.mContentTV = null;
    target.mResultTV = null;
    target.mResultTVLayout = null;
    target.mResultTitle = null;
    target.mClearBtn = null;
    target.mBeginRecord = null;
    target.mStopRecord = null;
    target.mCancelRecord = null;
    target.mAnalyzeResultBtn = null;
    target.mRecyclerView = null;
  }
}
