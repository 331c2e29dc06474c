/*
 * Runs one recording-and-evaluation session at a time. startMdd checks configuration, permissions
 * and content, tears down any previous session, and builds a new AudioRecord and a new queue. It
 * gives the queue to both an AudioRead task and an UploadRunnable and runs them on ThreadPool,
 * with a timer that ends the recording. Results reach the caller's MddLister, while the upload
 * side reports through a per-session UploadLister that ignores calls once a newer session has
 * replaced it. stopRecord ends only capture; stopMdd tears the whole session down.
 */
package com.lanmenia.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;

import com.lanmenia.library.bean.MddProgress;
import com.lanmenia.library.bean.MddResult;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LanmeNia {

    /**
     * The current session's capture task, upload task and timeout; startMdd replaces all three and
     * stopMdd nulls them.
     */
    AudioRead audioRead;
    UploadRunnable uploadRunnable;
    ScheduledFuture schedule;

    private static final String AUDIO_FORMAT = "audio_format";

    private Context mContext;
    private ConcurrentLinkedDeque<BinaryPatch> binaryPatchQueue;


    private AudioRecord audioRecord;
    private UploadLister uploadLister;
    private MddLister mddLister;
    /**
     * Maximum recording length in seconds; 0 means Constant.MAX_RECORD_DURATION is used.
     */
    private int mRecordTime = 0;


    public LanmeNia(Context context) {
        this.mContext = context;
    }

    /**
     * 设置存放语音文件目录
     *
     * @param path
     */
    public void setVoicePath(String path) {
        // Only changes FileUtils.BASE_CACHE, so it moves the FileUtils instance folders only if
        // called before the first getInstance.
        FileUtils.setCacheDir(path);
    }


    /**
     * 设置用户id
     *
     * @param userId
     */
    public void setUserId(String userId) {
        // Process-wide, so it applies to every LanmeNia instance.
        Constant.USER_ID = userId;
    }

    /**
     * 开始录音和评测
     * 内部启动线程
     *
     * @param content
     * @param mddLister
     */
    public synchronized void startMdd(String content, MddLister mddLister) {
        // Each failed precondition shows a toast and returns without calling the lister. Token and
        // URL come from LanmeNiaManager, and the user id from setUserId.
        if (TextUtils.isEmpty(Constant.MDD_SERVER_TOKEN)) {
            Toast.makeText(mContext, "请先设置Token", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(Constant.MDD_SERVER_URL)) {
            Toast.makeText(mContext, "请先设置评测地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(Constant.USER_ID)) {
            Toast.makeText(mContext, "请先设置user_id", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "请先获取写存储权限", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "请先获取录音权限", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "评测内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stops the previous session's capture, timer and upload before its queue is cleared and
        // replaced, so the new session starts with an empty queue of its own.
        if (audioRead != null) {
            audioRead.stop();
        }
        if (schedule != null) {
            schedule.cancel(true);
        }
        if (uploadRunnable != null) {
            uploadRunnable.stopMdd();
        }
        if (binaryPatchQueue != null) {
            binaryPatchQueue.clear();
            binaryPatchQueue = null;
        }
        binaryPatchQueue = new ConcurrentLinkedDeque<BinaryPatch>();
        this.mddLister = mddLister;

        // Must come before the AudioRead constructor below, which takes the new audioRecord.
        generateAudioRecord();

        // Both start callbacks run on the caller's thread before any task is submitted.
        this.mddLister.onStartRecord();
        this.mddLister.onStartMdd();

        // Each callback first checks that its session is still the current one: a session that
        // startMdd replaced must not touch the new session's recording, timer or lister.
        uploadLister = new UploadLister() {

            @Override
            public void onMddError(int errorId, String errorMessage) {
                if (uploadLister != this) {
                    return;
                }

                if (audioRead != null) {
                    audioRead.stop();
                }
                if (schedule != null) {
                    schedule.cancel(true);
                }

                if (LanmeNia.this.mddLister != null) {
                    LanmeNia.this.mddLister.onMddError(errorId, errorMessage);
                    // Clearing the lister lets a result or error reach the caller at most once,
                    // and silences later stopMdd callbacks for this session.
                    LanmeNia.this.mddLister = null;
                }
            }

            @Override
            public void onMddProgress(MddProgress progress) {
                // Progress can arrive many times, so it leaves the lister in place.
                if (uploadLister == this && LanmeNia.this.mddLister != null) {
                    LanmeNia.this.mddLister.onMddProgress(progress);
                }
            }

            @Override
            public void onMddResult(MddResult result) {
                if (uploadLister != this) {
                    return;
                }

                if (audioRead != null) {
                    audioRead.stop();
                }
                if (schedule != null) {
                    schedule.cancel(true);
                }

                if (LanmeNia.this.mddLister != null) {
                    LanmeNia.this.mddLister.onMddResult(result);
                    LanmeNia.this.mddLister = null;
                }

            }

            @Override
            public void onStopRecord() {
                if (uploadLister != this) {
                    return;
                }

                // Stops capture only: the timer keeps running, and the caller's onStopRecord is
                // not called from here.
                if (audioRead != null) {
                    audioRead.stop();
                }
            }


        };
        uploadRunnable = new UploadRunnable(content, binaryPatchQueue, uploadLister);
        // AudioRead gets the caller's lister directly, not the session-checking uploadLister.
        audioRead = new AudioRead(mContext, audioRecord, binaryPatchQueue, mddLister);
        // Example: after setRecordTime(30) this fires after 30 seconds. It ends capture and
        // reports onStopRecord but leaves the upload running.
        schedule = ThreadPool.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                if (audioRead != null) {
                    audioRead.stop();
                }

                if (LanmeNia.this.mddLister != null) {
                    LanmeNia.this.mddLister.onStopRecord();
                }
            }
        }, (mRecordTime == 0 ? Constant.MAX_RECORD_DURATION : mRecordTime), TimeUnit.SECONDS);

        ThreadPool.getInstance().execute(audioRead);

        ThreadPool.getInstance().execute(uploadRunnable);

    }

    /**
     * 设置最大录音时间，单位：秒
     *
     * @param recordTime
     */
    public void setRecordTime(int recordTime) {
        // Takes effect at the next startMdd, which reads it when it schedules the timer.
        this.mRecordTime = recordTime;
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        Log.w("devtag", "停止录音");
        // Leaves the upload running and the lister in place, so a result can still be delivered.
        if (audioRead != null) {
            audioRead.stop();
        }

        if (schedule != null) {
            schedule.cancel(true);
        }

        if (mddLister != null) {
            mddLister.onStopRecord();
        }
    }

    /**
     * 停止评测
     */
    public void stopMdd() {
        Log.w("devtag", "停止评测");
        // Nulls every task and the lister, so a result that arrives later for this session finds
        // no lister to report to.
        if (audioRead != null) {
            audioRead.stop();
            audioRead = null;
        }

        if (uploadRunnable != null) {
            uploadRunnable.stopMdd();
            uploadRunnable = null;
        }

        if (schedule != null) {
            schedule.cancel(true);
            schedule = null;
        }

        if (mddLister != null) {
            mddLister.onStopRecord();
            mddLister.onStopMdd();
            mddLister = null;
        }

    }

    public String getWAVPath() {
        return FileUtils.getWAVFile();
    }

    /**
     * The buffer size is Constant.bufferSize, which LanmeNiaManager.setBufferSize sets.
     */
    private void generateAudioRecord() {
        // 麦克风音源，16kHz 单声道
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                AudioFormat.CHANNEL_IN_MONO, PCMFormat.PCM_16BIT.getAudioFormat(),
                Constant.bufferSize);


    }
}
