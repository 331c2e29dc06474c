/*
 * Builds its visible rows itself. Every change of adapter, visible count or current item clears
 * the children and asks the adapter for fresh views around the current index, with the neighbours
 * dimmed. It intercepts every touch and turns vertical drag distance into whole-item steps. Those
 * steps go to setCurrentItem, which clamps the index and notifies the listeners.
 */
package com.galvanor.launcher.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker column: it shows the current item between its neighbours, and a vertical drag moves
 * the current item up or down one item per item height. Changing listeners hear every change of
 * the current item.
 */
public class WheelView extends LinearLayout {
    private static final int DEFAULT_VISIBLE_ITEMS = 3;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Index into the adapter's items; it stays 0 while there is no adapter or no item.
     */
    private int currentItem;
    /**
     * The y where the part of the drag not yet turned into steps begins.
     */
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * How many items show at once; less than one keeps the default of three.
     */
    public void setVisibleItems(int count) {
        // An even count shows one row more than asked, because showItems takes count/2 rows on
        // each side: 4 gives 2, so rows current−2 to current+2 are shown.
        visibleItems = count < 1 ? DEFAULT_VISIBLE_ITEMS : count;
        showItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        showItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item, kept within the adapter's items, and tells the listeners if it changed.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items, count−1 is -1 and the clamp gives 0.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int item = Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = item;
        showItems();
        if (old != item) {
            // Iterates over a copy, so a listener may add listeners during the callback without
            // breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, item);
            }
        }
    }

    private void showItems() {
        // Rows are rebuilt from scratch each time; no view is reused, since convertView is always
        // null.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2;
        // With 3 visible rows and current item 0, i runs from -1 to 1. Row -1 is skipped, so only
        // two rows show at the start of the list.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i >= 0 && i < adapter.getItemsCount()) {
                View item = adapter.getItem(i, null, this);
                item.setAlpha(i == currentItem ? 1f : 0.4f);
                addView(item);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children never receive touches; the whole wheel is one drag area.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // One item's height is the view height divided by the visible count, kept at least
                // 1 to avoid dividing by zero before layout.
                int itemHeight = Math.max(1, getHeight() / visibleItems);
                // An upward drag gives positive steps, toward later items. The cast truncates
                // toward zero, so with 60 px items a 130 px drag gives 2 steps.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    // Only the consumed distance is taken from lastY, so in that example the
                    // remaining 10 px carries into the next move.
                    lastY -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
