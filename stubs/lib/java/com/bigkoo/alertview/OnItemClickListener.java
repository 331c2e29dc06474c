package com.bigkoo.alertview;

/**
 * STAND-IN for the AlertView library (not served by any registry): told which choice was taken;
 * cancel is -1, the other buttons count from 0.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
