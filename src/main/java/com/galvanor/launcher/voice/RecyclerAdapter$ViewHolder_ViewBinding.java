/*
 * Binds the eight view fields of a RecyclerAdapter.ViewHolder to views found by id in the row
 * layout, and clears them again on unbind. The constructor fills every field from the given source
 * view. unbind nulls them and may run only once per binding.
 */
package com.galvanor.launcher.voice;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvanor.launcher.R;

public class RecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecyclerAdapter.ViewHolder target;

  @UiThread
  public RecyclerAdapter$ViewHolder_ViewBinding(RecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // the row layout must contain all eight ids with matching types.
    target.dict_layout = Utils.findRequiredViewAsType(source, R.id.dic_layout, "field 'dict_layout'", LinearLayout.class);
    target.rec_layout = Utils.findRequiredViewAsType(source, R.id.rec_layout, "field 'rec_layout'", LinearLayout.class);
    target.first_line = Utils.findRequiredViewAsType(source, R.id.first_line, "field 'first_line'", TextView.class);
    target.dic_line = Utils.findRequiredViewAsType(source, R.id.dic_line, "field 'dic_line'", TextView.class);
    target.rec_line = Utils.findRequiredViewAsType(source, R.id.rec_line, "field 'rec_line'", TextView.class);
    target.sylla_detail = Utils.findRequiredViewAsType(source, R.id.sylla_detail, "field 'sylla_detail'", TextView.class);
    target.play_dict = Utils.findRequiredViewAsType(source, R.id.play_dic, "field 'play_dict'", Button.class);
    target.play_rec = Utils.findRequiredViewAsType(source, R.id.play_rec, "field 'play_rec'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecyclerAdapter.ViewHolder target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.dict_layout = null;
    target.rec_layout = null;
    target.first_line = null;
    target.dic_line = null;
    target.rec_line = null;
    target.sylla_detail = null;
    target.play_dict = null;
    target.play_rec = null;
  }
}
