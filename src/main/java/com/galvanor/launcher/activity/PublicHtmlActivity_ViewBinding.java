/*
 * Binds PublicHtmlActivity's six view fields (a WebView, progress views, an error image and two
 * containers) by id under a root view, with no click handlers. A missing id or wrong view type
 * throws while binding, and unbind clears the fields once, throwing if called again.
 */
package com.galvanor.launcher.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.support.v4.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class PublicHtmlActivity_ViewBinding implements Unbinder {
  private PublicHtmlActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  public PublicHtmlActivity_ViewBinding(PublicHtmlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublicHtmlActivity_ViewBinding(PublicHtmlActivity target, View source) {
    this.target = target;

    target.wbvHtml = Utils.findRequiredViewAsType(source, R.id.wbv_html, "field 'wbvHtml'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ContentLoadingProgressBar.class);
    target.mProgressbarLayout = Utils.findRequiredViewAsType(source, R.id.progressbar_layout, "field 'mProgressbarLayout'", RelativeLayout.class);
    target.mErrorImage = Utils.findRequiredViewAsType(source, R.id.errorImage, "field 'mErrorImage'", ImageView.class);
    target.mHtmlLayout = Utils.findRequiredViewAsType(source, R.id.htmlLayout, "field 'mHtmlLayout'", LinearLayout.class);
    target.mContainerTv = Utils.findRequiredViewAsType(source, R.id.container_tv, "field 'mContainerTv'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PublicHtmlActivity target = this.target;
    // target is null only after an earlier unbind, so this detects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbvHtml = null;
    target.mProgressBar = null;
    target.mProgressbarLayout = null;
    target.mErrorImage = null;
    target.mHtmlLayout = null;
    target.mContainerTv = null;
  }
}
