/*
 * Base for wheel adapters: subclasses give the item count and each item's text. getItem builds a
 * view or reuses convertView, then sets that text and the text size on it. A resource id of 0
 * means none: no item layout gives a bare TextView, and no text id means the item view itself is
 * the TextView.
 */
package com.galvanor.launcher.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a WheelView one text view per item: inflated from the item layout when there is one (the
 * text in its view with the item text id), or a plain TextView.
 */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private final int itemResourceId;
    private int itemTextResourceId;
    /**
     * Applied on every getItem through TextView.setTextSize, so it is in scaled pixels.
     */
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against the parent for its layout params but not attached; the caller adds
            // the view itself.
            view = itemResourceId != 0
                    ? LayoutInflater.from(context).inflate(itemResourceId, parent, false)
                    : new TextView(context);
        }
        // With no text id the view must itself be a TextView, or the cast throws; with an id, the
        // layout must hold a TextView under that id.
        TextView text = itemTextResourceId != 0 ? (TextView) view.findViewById(itemTextResourceId) : (TextView) view;
        text.setText(getItemText(index));
        text.setTextSize(textSize);
        return view;
    }
}
