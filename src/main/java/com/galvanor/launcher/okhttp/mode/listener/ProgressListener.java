package com.galvanor.launcher.okhttp.mode.listener;

/**
 * Description : 进度监听接口
 */
public interface ProgressListener {

    /**
     * 进度监听方法
     * @param bytesRead  当前读取长度
     * @param contentLength  总长度
     * @param done  是否读取完成
     */
    void onProgress(long bytesRead, long contentLength, boolean done);

}
