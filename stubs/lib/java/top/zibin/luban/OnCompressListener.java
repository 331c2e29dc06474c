package top.zibin.luban;

import java.io.File;

/**
 * STAND-IN for the Luban library (not served by any registry): told on the main thread when a
 * compression starts, and of its file or its error.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
