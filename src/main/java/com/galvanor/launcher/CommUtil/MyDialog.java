/*
 * A Dialog that shows dialog_stop_layout, set in onCreate. The optional theme is passed straight
 * to Dialog.
 */
package com.galvanor.launcher.CommUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galvanor.launcher.R;

public class MyDialog extends Dialog {
   Context context;

  public MyDialog(Context context) {
    super(context);
    this.context = context;
  }

  public MyDialog(Context context, int theme) {
    super(context, theme);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dialog_stop_layout);
  }
  }
