package com.lanmenia.library;

import com.lanmenia.library.bean.MddProgress;
import com.lanmenia.library.bean.MddResult;

/**
 * Callbacks LanmeNia hands to the upload task for each session.
 */
public interface UploadLister {

    void onStopRecord();

    void onMddProgress(MddProgress progress);

    void onMddResult(MddResult result);

    void onMddError(int errorId, String errorMessage);
}
