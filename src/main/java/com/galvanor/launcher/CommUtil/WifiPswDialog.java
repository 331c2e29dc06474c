/*
 * Shows a password prompt and hands the typed text to the listener given in the constructor.
 * onCreate binds the layout's field and both buttons to one click handler. The cancel button sends
 * null and cancels; any other click sends the field's text and dismisses.
 */
package com.galvanor.launcher.CommUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvanor.launcher.R;

public class WifiPswDialog extends Dialog {
    private Button cancelButton;
    private Button certainButton;
    EditText passwordInput;
    /**
     * Both buttons share this handler and only the cancel id is checked, so any other view given
     * this handler counts as confirm.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wifiDialogCancel) {
                passwordInput = null;
                listener.onInput(null);
                cancel();
                return;
            }
            listener.onInput(passwordInput.getText().toString());
            dismiss();
        }
    };
    OnCustomDialogListener listener;

    public interface OnCustomDialogListener {
        void onInput(String str);
    }

    public WifiPswDialog(Context context, int theme, OnCustomDialogListener onCustomDialogListener) {
        super(context, theme);
        // The listener is called on every click without a null check, so it must be non-null.
        this.listener = onCustomDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_link);
        this.passwordInput = (EditText) findViewById(R.id.wifiDialogPsw);
        this.cancelButton = (Button) findViewById(R.id.wifiDialogCancel);
        this.certainButton = (Button) findViewById(R.id.wifiDialogCertain);
        this.cancelButton.setOnClickListener(this.clickListener);
        this.certainButton.setOnClickListener(this.clickListener);
    }
}
