/*
 * Finds the eight views of SetPwdQuestionActivity's layout by id and stores them in its fields,
 * then clears them on unbind. The constructor must run after the activity's content view is set,
 * and unbind may run only once.
 */
package com.galvanor.launcher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class SetPwdQuestionActivity_ViewBinding implements Unbinder {
  private SetPwdQuestionActivity target;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's content are
   * found.
   */
  public SetPwdQuestionActivity_ViewBinding(SetPwdQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetPwdQuestionActivity_ViewBinding(SetPwdQuestionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not the given class, and the quoted
    // text names the field in that error. A failure here leaves the later fields unset.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mQuestion1 = Utils.findRequiredViewAsType(source, R.id.question1, "field 'mQuestion1'", Spinner.class);
    target.mAnswer1 = Utils.findRequiredViewAsType(source, R.id.answer1, "field 'mAnswer1'", EditText.class);
    target.mQuestion2 = Utils.findRequiredViewAsType(source, R.id.question2, "field 'mQuestion2'", Spinner.class);
    target.mAnswer2 = Utils.findRequiredViewAsType(source, R.id.answer2, "field 'mAnswer2'", EditText.class);
    target.mQuestion3 = Utils.findRequiredViewAsType(source, R.id.question3, "field 'mQuestion3'", Spinner.class);
    target.mAnswer3 = Utils.findRequiredViewAsType(source, R.id.answer3, "field 'mAnswer3'", EditText.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNext'", Button.class);
  }

  @Override
  public void unbind() {
    // Reading and then nulling target first makes a second call hit the check below and throw,
    // instead of nulling the fields twice.
    SetPwdQuestionActivity target = this.target;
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
  }
}
