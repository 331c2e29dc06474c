/*
 * Binds ServeYFActivity's cancel button and root layout from a root view and sends cancel clicks
 * to the activity's no-argument onViewClicked; unbind clears them.
 */
package com.galvanor.launcher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class ServeYFActivity_ViewBinding implements Unbinder {
  private ServeYFActivity target;

  private View btnCancelView;

  public ServeYFActivity_ViewBinding(ServeYFActivity target) {
    // The decor view serves as the root, which requires setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  public ServeYFActivity_ViewBinding(final ServeYFActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel_activity, "field 'btnCancelActivity' and method 'onViewClicked'");
    target.btnCancelActivity = Utils.castView(view, R.id.btn_cancel_activity, "field 'btnCancelActivity'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because onViewClicked here takes no arguments.
        target.onViewClicked();
      }
    });
    // The layout is only stored in a field and gets no click listener.
    target.activityUnsupportServe = Utils.findRequiredViewAsType(source, R.id.activity_unsupport_serve, "field 'activityUnsupportServe'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ServeYFActivity target = this.target;
    // Unbinding works once; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancelActivity = null;
    target.activityUnsupportServe = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
