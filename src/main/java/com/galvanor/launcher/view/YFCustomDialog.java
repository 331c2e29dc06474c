/*
 * Builds a themed dialog from a fixed layout. The Builder collects optional texts and up to three
 * button labels with listeners. create inflates the layout, shows each text view only when its
 * text was set, wires each button and sets the layout as the dialog's content. It returns the
 * dialog without showing it.
 */
package com.galvanor.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvanor.launcher.R;

/**
 * The launcher's own alert: a title, a message or a state line, and up to three buttons. Each
 * button hands the dialog to its listener, which dismisses it.
 */
public class YFCustomDialog extends Dialog {

    public YFCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters only store values and return the builder for chaining. No view is touched until
     * create, so the order of calls does not matter and a later call replaces an earlier value.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * The state label and the state value fill separate text views, and each is hidden on its
         * own when unset.
         */
        private String stateLabel;
        private String stateValue;
        private String positiveText;
        private String negativeText;
        private String closeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setStateLabel(String stateLabel) {
            this.stateLabel = stateLabel;
            return this;
        }

        public Builder setStateValue(String stateValue) {
            this.stateValue = stateValue;
            return this;
        }

        /**
         * A null text hides the button; a null listener makes it only dismiss the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCloseButton(String text, DialogInterface.OnClickListener listener) {
            this.closeText = text;
            this.closeListener = listener;
            return this;
        }

        public YFCustomDialog create() {
            // Each call inflates a new layout into a new dialog, so one builder can create several
            // independent dialogs.
            YFCustomDialog dialog = new YFCustomDialog(context, R.style.WifiDialogStyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_yf_custom, null);
            showText(layout, R.id.tv_dialog_title, title);
            showText(layout, R.id.tv_dialog_message, message);
            showText(layout, R.id.tv_dialog_state_label, stateLabel);
            showText(layout, R.id.tv_dialog_state_value, stateValue);
            // The which codes are DialogInterface's positive, negative and neutral, the last one
            // for the close button, so one shared listener can tell the buttons apart.
            showButton(dialog, layout, R.id.btn_dialog_positive, positiveText, positiveListener, BUTTON_POSITIVE);
            showButton(dialog, layout, R.id.btn_dialog_negative, negativeText, negativeListener, BUTTON_NEGATIVE);
            showButton(dialog, layout, R.id.btn_dialog_close, closeText, closeListener, BUTTON_NEUTRAL);
            dialog.setContentView(layout);
            return dialog;
        }

        private void showText(View layout, int id, String text) {
            TextView view = (TextView) layout.findViewById(id);
            view.setText(text);
            // GONE rather than INVISIBLE, so an unset text or button takes no space.
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }

        private void showButton(final Dialog dialog, View layout, int id, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) layout.findViewById(id);
            // A Button is a TextView, so showText sets its label and hides it when the text is
            // null.
            showText(layout, id, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With a listener, dismissing is up to that listener; the dialog stays
                        // open after the listener returns unless the listener dismissed it.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
