/*
 * Connects ChangePhoneActivity's annotated fields and its onViewClicked handler to the views in
 * its layout. The constructor looks up each id in the source view and assigns it to the matching
 * field. For the four clickable ids, it also attaches a listener that forwards to onViewClicked.
 * unbind reverses this, clearing the fields and listeners, and may run only once.
 */
package com.galvanor.launcher.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private ChangePhoneActivity target;

  /**
   * Only the clickable views are kept, because unbind must detach their listeners after the
   * target's fields are nulled.
   */
  private View backView;
  private View changeBottomView;
  private View getCodeView;
  private View submitView;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // Uses the window's decor view as the root, so every id must exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding the view to
    // onViewClicked, which then switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvChangeNumber = Utils.findRequiredViewAsType(source, R.id.tv_change_number, "field 'tvChangeNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_bottom, "field 'tvChangeBottom' and method 'onViewClicked'");
    target.tvChangeBottom = Utils.castView(view, R.id.tv_change_bottom, "field 'tvChangeBottom'", TextView.class);
    changeBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llYesNumber = Utils.findRequiredViewAsType(source, R.id.ll_yes_number, "field 'llYesNumber'", LinearLayout.class);
    target.etChangeNumber = Utils.findRequiredViewAsType(source, R.id.et_change_number, "field 'etChangeNumber'", EditText.class);
    target.etChangeCode = Utils.findRequiredViewAsType(source, R.id.et_change_code, "field 'etChangeCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvIsDes = Utils.findRequiredViewAsType(source, R.id.tv_is_des, "field 'tvIsDes'", TextView.class);
    target.llNoNumber = Utils.findRequiredViewAsType(source, R.id.ll_no_number, "field 'llNoNumber'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // A second call throws instead of silently doing nothing, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tvChangeNumber = null;
    target.tvChangeBottom = null;
    target.llYesNumber = null;
    target.etChangeNumber = null;
    target.etChangeCode = null;
    target.tvGetCode = null;
    target.tvSubmit = null;
    target.tvIsDes = null;
    target.llNoNumber = null;

    // Listeners are removed so that the views no longer hold the anonymous callbacks that
    // reference the activity.
    backView.setOnClickListener(null);
    backView = null;
    changeBottomView.setOnClickListener(null);
    changeBottomView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
