/*
 * Binds PwdQuestionActivity's eight @BindView fields by id under a root view and attaches
 * debouncing listeners to back and next. Both listeners call onViewClicked, which switches on the
 * view's id to finish the screen or check the answers. The two clickable views are kept in fields
 * here so unbind can remove their listeners after it has nulled the activity's fields. Each lookup
 * throws, naming the field, if the id is missing or the type differs, and a second unbind throws.
 */
package com.galvanor.launcher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class PwdQuestionActivity_ViewBinding implements Unbinder {
  private PwdQuestionActivity target;

  /**
   * Held only so unbind can clear listeners once the target's fields are null.
   */
  private View backClickView;
  private View nextClickView;

  public PwdQuestionActivity_ViewBinding(PwdQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners can capture it and call onViewClicked directly.
   */
  public PwdQuestionActivity_ViewBinding(final PwdQuestionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Question labels and answer boxes take no clicks, so only the typed lookup is needed.
    target.mQuestion1 = Utils.findRequiredViewAsType(source, R.id.question1, "field 'mQuestion1'", TextView.class);
    target.mAnswer1 = Utils.findRequiredViewAsType(source, R.id.answer1, "field 'mAnswer1'", EditText.class);
    target.mQuestion2 = Utils.findRequiredViewAsType(source, R.id.question2, "field 'mQuestion2'", TextView.class);
    target.mAnswer2 = Utils.findRequiredViewAsType(source, R.id.answer2, "field 'mAnswer2'", EditText.class);
    target.mQuestion3 = Utils.findRequiredViewAsType(source, R.id.question3, "field 'mQuestion3'", TextView.class);
    target.mAnswer3 = Utils.findRequiredViewAsType(source, R.id.answer3, "field 'mAnswer3'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'mNext' and method 'onViewClicked'");
    target.mNext = Utils.castView(view, R.id.next, "field 'mNext'", Button.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PwdQuestionActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mQuestion1 = null;
    target.mAnswer1 = null;
    target.mQuestion2 = null;
    target.mAnswer2 = null;
    target.mQuestion3 = null;
    target.mAnswer3 = null;
    target.mNext = null;

    // Removing the listeners stops later clicks from reaching the unbound activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}
