/*
 * Wraps a plain Dialog around an inflated layout. builder() must be called first, since it creates
 * the layout and the dialog that setTitle, setView, the button setters and show all use. The
 * setters return this for chaining. A button click runs its listener with the clicked button and
 * then dismisses the dialog.
 */
package com.galvanor.launcher.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvanor.launcher.R;

/**
 * A dialog around a picker view, with a title and two buttons; either button runs its listener
 * and closes the dialog.
 */
public class MyAlertDialog {
    private final Context context;
    private Dialog dialog;
    private View layout;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        // Calling this again replaces both the layout and the dialog, dropping anything set
        // before.
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_my_alert, null);
        dialog = new Dialog(context, R.style.WifiDialogStyle);
        dialog.setContentView(layout);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        ((TextView) layout.findViewById(R.id.tv_alert_title)).setText(title);
        return this;
    }

    public MyAlertDialog setView(View view) {
        ((FrameLayout) layout.findViewById(R.id.fl_alert_content)).addView(view);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.btn_alert_negative, text, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.btn_alert_positive, text, listener);
        return this;
    }

    /**
     * The listener must not be null. It runs before dismiss, so it can still read the views inside
     * the dialog.
     */
    private void setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) layout.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
