/*
 * Shows dialog_number_link and reports what was typed through OnCustomDialogListener. Confirm
 * passes the EditText text and dismisses. Cancel passes null and cancels. The views are looked up
 * in onCreate, so the buttons work only once the dialog has been shown.
 */
package com.galvanor.launcher.CommUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvanor.launcher.R;

public class NumberDialog extends Dialog {
  EditText input;
  OnCustomDialogListener listener;
  private Button cancelButton, confirmButton;
  /**
   * One handler serves both buttons, and any view other than the cancel button is treated as
   * confirm.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (v.getId() == R.id.numberDialogCancel) {
        input=null;
        listener.onInputResult(null);
        cancel();
      } else {
        listener.onInputResult(input.getText().toString());
        dismiss();
      }
    }
  };

  /**
   * The listener is called without a null check on every click, so it must not be null.
   */
  public NumberDialog(Context context, int theme, OnCustomDialogListener listener) {
    super(context, theme);
    this.listener = listener;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.dialog_number_link);
    input = (EditText) findViewById(R.id.wifiDialogPsw);
    cancelButton = (Button) findViewById(R.id.numberDialogCancel);
    confirmButton = (Button) findViewById(R.id.numberDialogCertain);
    cancelButton.setOnClickListener(clickListener);
    confirmButton.setOnClickListener(clickListener);
  }

  /**
   * The callback receives null for cancel and the raw text, possibly empty, for confirm.
   */
  public interface OnCustomDialogListener {
    void onInputResult(String input);
  }
}
