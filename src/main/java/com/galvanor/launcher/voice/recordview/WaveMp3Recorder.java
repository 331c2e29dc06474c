/*
 * Runs speech recording and scoring behind a wave-line view: the view's animation and volume are
 * driven while a LanmeNia instance records and scores the given text. startRecord hands the text
 * to LanmeNia.startMdd with a listener and starts a self-reposting Handler task that refreshes the
 * wave. The listener turns start and stop events into animation changes and forwards each outcome
 * to one RecorderDialog.OnRecordListener. Scoring results go out as JSON with true, and error
 * codes go out as messages with false. stopRecord clears the Handler queue, stops the animation
 * and stops the recorder.
 */
package com.galvanor.launcher.voice.recordview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.lanmenia.library.MddLister;
import com.lanmenia.library.LanmeNia;
import com.lanmenia.library.bean.MddProgress;
import com.lanmenia.library.bean.MddResult;
import com.galvanor.launcher.dialog.RecorderDialog;
import com.galvanor.launcher.CommUtil.SpUtils;

/**
 * 可视化录音
 *
 */
public class WaveMp3Recorder extends WaveLineView {
    /**
     * One instance per view, configured in initRecorder and driven by startRecord and stopRecord.
     */
    private LanmeNia mLanmenia;
    /**
     * Delay in milliseconds passed to postDelayed between wave refreshes.
     */
    private int UPDATE_TIME = 200;
    /**
     * A Handler built without a Looper binds to the thread that constructs the view, so the
     * progress task runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the text last passed to startRecording or startRecord; startRecord hands it to
     * startMdd.
     */
    private String mContent;
    /**
     * Must be set before startRecord's callbacks arrive, because the error and result callbacks
     * call it without a null check.
     */
    private RecorderDialog.OnRecordListener mOnRecordListener;


    public WaveMp3Recorder(Context context) {
        this(context, null);
    }

    public WaveMp3Recorder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so each view instance creates its own LanmeNia.
     */
    public WaveMp3Recorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRecorder(context);
    }

    /**
     * Water分贝波更新
     */
    private void updateRecordingUI() {
        // The volume is the same on every tick, so the wave height does not follow the input
        // level.
        int max = 50;
        setVolume(max);
    }

    public void updateStopRecordUI() {
        stopAnim();
    }

    public void updateStartRecordUI() {
        startAnim();
    }

    public void setOnRecordFinishListener(RecorderDialog.OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    private void setContent(String data) {
        mContent = data;
    }

    /**
     * 录音主体
     */
    public void initRecorder(Context context) {
        // Passes the application context rather than the view's own context.
        mLanmenia = new LanmeNia(context.getApplicationContext());
        mLanmenia.setRecordTime(20);
        // The user id comes from the "account_name" preference, and is an empty string when it is
        // absent.
        mLanmenia.setUserId(SpUtils.getString("account_name", ""));
    }

    /**
     * Only stores the text and starts the wave ticking; it does not call LanmeNia, so nothing is
     * recorded or scored.
     */
    public void startRecording(String data) {
        try {
            setContent(data);
            if (mHandler != null)
                mHandler.post(mRecordProgressTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecord(boolean isOver) {
        if (mHandler != null) {
            // Passing null removes every pending callback, which ends the repeating progress task,
            // including every chain if more than one was posted.
            mHandler.removeCallbacksAndMessages(null);
        }
        updateStopRecordUI();
        mLanmenia.stopRecord();
    }

    /**
     * Each run reposts itself after UPDATE_TIME, so one post gives a refresh every 200 ms until
     * stopRecord clears the queue. Calling startRecord or startRecording twice posts two chains,
     * and both run.
     */
    private Runnable mRecordProgressTask = new Runnable() {
        @Override
        public void run() {
            updateRecordingUI();
            if (null != mHandler) {
                mHandler.postDelayed(mRecordProgressTask, UPDATE_TIME);
            }
        }
    };

    public void startRecord(String data) {
        try {
            setContent(data);
            // If startMdd throws, the catch prints the trace and the wave task is never posted.
            mLanmenia.startMdd(mContent, new MddLister() {
                @Override
                public void onStartMdd() {
                }

                @Override
                public void onMddError(int errorCode, String resultJSON) {
                    /**
                     * 2001 声音太小
                     * 2002 声音太大
                     * 2003 录音太短
                     * 2004 录音过长
                     * 2005 噪音太大
                     * 2006 录音文件格式出错
                     * 2007 文本格式出错
                     * 2008 未找到该词语的信息
                     * 2009 文本内容出错
                     * 2010 音频文件出错
                     * 2011 运行超时
                     * 2012 音频文件出错：采样率应为 16kHz 或以上
                     * 2019 录音或文本内容出错
                     * 2020 JWToken 错误：编码方式不支持
                     * 2021 JWToken 错误：验证失败
                     * 2022 WToken 错误：并发用户不可用
                     * 2023 JWToken 过期
                     * 2030 没有检测到有效的语音
                     **/
                    switch (errorCode) {
                        // Each listed code is sent as its message with false, so the listener can
                        // tell it apart from a result.
                        case 2001:
                            mOnRecordListener.onStopRecord("声音太小", false);
                            break;
                        case 2002:
                            mOnRecordListener.onStopRecord("声音太大", false);
                            break;
                        case 2003:
                            mOnRecordListener.onStopRecord("录音太短", false);
                            break;
                        case 2004:
                            mOnRecordListener.onStopRecord("录音过长", false);
                            break;
                        case 2005:
                            mOnRecordListener.onStopRecord("噪音太大", false);
                            break;
                        case 2006:
                            mOnRecordListener.onStopRecord("录音文件格式出错", false);
                            break;
                        case 2007:
                            mOnRecordListener.onStopRecord("文本格式出错", false);
                            break;
                        case 2008:
                            mOnRecordListener.onStopRecord("未找到该词语的信息", false);
                            break;
                        case 2009:
                            mOnRecordListener.onStopRecord("文本内容出错", false);
                            break;
                        case 2010:
                            mOnRecordListener.onStopRecord("音频文件出错", false);
                            break;
                        case 2011:
                            mOnRecordListener.onStopRecord("运行超时", false);
                            break;
                        case 2012:
                            mOnRecordListener.onStopRecord("音频文件出错：采样率应为16kHz或以上", false);
                            break;
                        case 2019:
                            mOnRecordListener.onStopRecord("录音或文本内容出错！", false);
                            break;
                        case 2020:
                            mOnRecordListener.onStopRecord("JWToken 错误：编码方式不支持！", false);
                            break;
                        case 2021:
                            mOnRecordListener.onStopRecord("JWToken 错误：验证失败！", false);
                            break;
                        case 2022:
                            mOnRecordListener.onStopRecord("WToken 错误：并发用户不可用！", false);
                            break;
                        case 2023:
                            mOnRecordListener.onStopRecord("JWToken 过期！", false);
                            break;
                        case 2030:
                            mOnRecordListener.onStopRecord("没有检测到有效的语音", false);
                            break;
                        default:
                            // A code not listed, for example 2040, is sent as "语音打分出错了,错误代码2040"
                            // with false.
                            mOnRecordListener.onStopRecord("语音打分出错了,错误代码" + errorCode, false);
                            break;
                    }

                }

                @Override
                public void onStartRecord() {
                    // Recording start begins the animation; both onStopRecord and onStopMdd stop
                    // it again.
                    updateStartRecordUI();
                }

                @Override
                public void onStopRecord() {
                    updateStopRecordUI();
                }

                @Override
                public void onMddResult(MddResult result) {
                    // The result is serialized whole to JSON and sent with true, so successes and
                    // errors share onStopRecord and differ only by the flag.
                    Gson gson = new Gson();
                    String mddResultjson = gson.toJson(result);
                    mOnRecordListener.onStopRecord(mddResultjson, true);
                }

                @Override
                public void onStopMdd() {
                    updateStopRecordUI();
                }

                @Override
                public void onMddProgress(MddProgress progress) {
                }
            });
            if (mHandler != null)
                mHandler.post(mRecordProgressTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
