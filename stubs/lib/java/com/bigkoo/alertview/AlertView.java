package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the AlertView library: a sheet of buttons at the bottom (ActionSheet) under an
 * optional title and message. The destructive buttons come first, then the
 * others, numbered from 0; cancel is -1. A tap tells the listener and closes the sheet.
 */
public class AlertView {
    public enum Style {
        ActionSheet
    }

    private final Dialog dialog;

    /**
     * The style argument is ignored here, so every call builds a bottom sheet inside a platform
     * Dialog. The AlertView library instead also offers an Alert style, which it lays out
     * differently from ActionSheet.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        for (String text : new String[]{title, msg}) {
            if (text != null) {
                TextView view = new TextView(context);
                view.setText(text);
                view.setGravity(Gravity.CENTER);
                view.setPadding(24, 24, 24, 24);
                sheet.addView(view);
            }
        }
        List<String> choices = new ArrayList<>();
        for (String[] group : new String[][]{destructive, others}) {
            if (group != null) {
                for (String choice : group) {
                    choices.add(choice);
                }
            }
        }
        if (cancel != null) {
            choices.add(cancel);
        }
        for (int i = 0; i < choices.size(); i++) {
            final int position = cancel != null && i == choices.size() - 1 ? -1 : i;
            Button button = new Button(context);
            button.setText(choices.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(AlertView.this, position);
                    }
                }
            });
            sheet.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show() {
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
}
