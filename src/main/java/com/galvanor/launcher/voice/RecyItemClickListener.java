/*
 * Callback that receives the clicked view and the adapter position of its row.
 */
package com.galvanor.launcher.voice;

import android.view.View;

public interface RecyItemClickListener {

    void onItemClick(View view, int position);
}
