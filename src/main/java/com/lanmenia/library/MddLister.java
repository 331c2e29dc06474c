/*
 * Callbacks through which a LanmeNia session reports recording and evaluation start, progress,
 * result, error and stops.
 */
package com.lanmenia.library;

import com.lanmenia.library.bean.MddProgress;
import com.lanmenia.library.bean.MddResult;

public interface MddLister {

    void onStartRecord();

    void onStopRecord();

    void onStartMdd();

    void onMddProgress(MddProgress progress);

    void onMddResult(MddResult result);

    void onMddError(int errorId, String errorMessage);

    void onStopMdd();
}
