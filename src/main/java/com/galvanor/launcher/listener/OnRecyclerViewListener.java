/*
 * Callback for a click on a list item, with its view and position.
 */
package com.galvanor.launcher.listener;

import android.view.View;

public interface OnRecyclerViewListener {
    void onItemClick(View v, int pos);
}
