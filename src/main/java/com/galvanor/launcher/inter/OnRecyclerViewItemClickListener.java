/*
 * Callback for a tapped list item, receiving the clicked view and its position.
 */
package com.galvanor.launcher.inter;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    void onItemClick(View v, int position);

}
