/*
 * Callback interface that receives an int mode when a mode is selected.
 */
package com.galvanor.launcher.view.widget.impl;

public interface ModeSelectCallBack {

    /**
     * 选择画笔的模式
     */
    void onSelectMode(int mode);
}
