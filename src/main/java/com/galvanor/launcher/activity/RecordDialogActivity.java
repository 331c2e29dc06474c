/*
 * Records a voice clip in a dialog-style screen, counts the remaining seconds, and returns a
 * stored file path to the caller. Recording and the countdown start only after the storage and
 * audio permissions are granted. A Timer ticks every second and posts to the UI thread, which
 * lowers recLen and updates the label. Stopping by hand, or the count going below zero, runs
 * stopPlayVoice, which ends recording and shows the play, re-record and OK buttons. OK sends the
 * path saved under "class_voice" back as "url_key"; cancel and re-record reset the countdown.
 */
package com.galvanor.launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.galvanor.launcher.R;
import com.galvanor.launcher.utils.AudioRecord;
import com.galvanor.launcher.CommUtil.SpUtils;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RecordDialogActivity extends Activity {
    private Button mBtnVoice;
    private Button mBtnOk;
    private Button mBtnCancel;
    private Button mBtnPlayVoice;
    private Button mBtnReVoice;
    private TextView mTvTime;
    private ImageView mIvLine;
    private Button mBtnStopPlay;
    /**
     * Seconds left. The first recording starts from 20; the voice, re-record and cancel paths
     * reset it to 90, and only re-record starts a new countdown with that value.
     */
    private int recLen = 20;
    private Timer timer = null;
    private VoiceTimerTask task;
    private final static int VOICE_OK = 0x80000000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_dialog);
        // Recording begins only in the grant callback; if permission is denied nothing records, no
        // countdown runs and the review buttons stay disabled.
        initPermission();
        initView();
        viewClickEvent();
    }

    private void initPermission() {
        AndPermission.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        initRecordVoice();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }

    private void initView() {
        mBtnVoice = findViewById(R.id.btn_voice);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnPlayVoice = findViewById(R.id.btn_play_voice);
        mBtnReVoice = findViewById(R.id.btn_re_voice);
        mTvTime = findViewById(R.id.tv_show_time);
        mIvLine = findViewById(R.id.iv_line);
        mBtnStopPlay = findViewById(R.id.btn_stop_play);
        // Review buttons stay disabled until a recording has stopped.
        mBtnPlayVoice.setEnabled(false);
        mBtnReVoice.setEnabled(false);
        mBtnOk.setEnabled(false);
    }

    //init record voice
    private void initRecordVoice() {
        // A re-recording replaces the last countdown's timer thread.
        if (timer != null) {
            timer.cancel();
        }
        task = new VoiceTimerTask();
        timer = new Timer();
        // First tick comes after one second, then one per second; the task runs on the Timer's
        // thread, so it posts its work to the UI thread.
        timer.scheduleAtFixedRate(task, 1000, 1000);
        AudioRecord.startVoice(this);
    }

    //stop play voice
    private void stopPlayVoice() {
        // Stops both recording and playback; both the voice button and countdown expiry come here
        // to switch to the review layout.
        AudioRecord.stopVoice();
        AudioRecord.stopPlay();
        mTvTime.setVisibility(View.GONE);
        mBtnVoice.setVisibility(View.GONE);
        mBtnPlayVoice.setVisibility(View.VISIBLE);
        mBtnReVoice.setVisibility(View.VISIBLE);
        mBtnOk.setVisibility(View.VISIBLE);
        mBtnPlayVoice.setEnabled(true);
        mBtnReVoice.setEnabled(true);
        mBtnOk.setEnabled(true);
    }

    private void viewClickEvent() {
        mBtnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the task is cancelled here; its Timer is cancelled the next time
                // initRecordVoice runs, or in onDestroy.
                if (timer != null && task != null) {
                    task.cancel();
                }
                // No countdown restarts here; the value is used if re-record starts a new one.
                recLen = 90;
                mIvLine.setVisibility(View.VISIBLE);
                mTvTime.setVisibility(View.GONE);
                stopPlayVoice();
            }
        });
        //start play voice
        mBtnPlayVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioRecord.playVoice();
            }
        });
        //rerecord voice
        mBtnReVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recLen = 90;
                if (timer != null && task != null) {
                    task.cancel();
                }
                // Creates a fresh task and Timer, cancelling the previous Timer, before the layout
                // switches back to recording.
                initRecordVoice();
                mIvLine.setVisibility(View.GONE);
                mTvTime.setVisibility(View.VISIBLE);
                mTvTime.setTextColor(Color.BLACK);
                mBtnVoice.setVisibility(View.VISIBLE);
                mBtnPlayVoice.setVisibility(View.GONE);
                mBtnReVoice.setVisibility(View.GONE);
                mBtnOk.setVisibility(View.GONE);
                mBtnPlayVoice.setEnabled(false);
                mBtnReVoice.setEnabled(false);
                mBtnOk.setEnabled(false);
            }
        });
        //submit voice
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null && task != null) {
                    task.cancel();
                }
                // Recording has already stopped here, because OK is enabled only by stopPlayVoice
                // and disabled again by re-record.
                AudioRecord.stopPlay();
                Log.e("lyz", "提交语音");
                Intent intent = new Intent();
                // If nothing is stored under "class_voice", the caller receives an empty string as
                // the path.
                String filePath = SpUtils.getString(RecordDialogActivity.this, "class_voice", "");
                Log.e("lyz", "filePath-------" + filePath);
                intent.putExtra("url_key", filePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        //cancel alert-dialog
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null && task != null) {
                    task.cancel();
                }
                // No result is set on this path, so the caller sees RESULT_CANCELED.
                AudioRecord.stopVoice();
                recLen = 90;
                finish();
            }
        });

    }

    //inner timer-task
    private class VoiceTimerTask extends TimerTask {
        @Override
        public void run() {
            // Moving the work to the main thread means recLen is only read and written there,
            // together with the click handlers.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen--;
                    // Exact equality turns the label red once, on the tick that reaches 10;
                    // re-record sets it back to black.
                    if (recLen == 10) {
                        mTvTime.setTextColor(Color.RED);
                    }
                    // Example: 75 shows "01:15" and 9 shows "00:09"; recLen never exceeds 90, so
                    // the minutes part is always 00 or 01.
                    if (recLen >= 60) {
                        String s = String.format(Locale.CHINA, "%02d", recLen - 60);
                        mTvTime.setText("01:" + s);
                    } else {
                        mTvTime.setText(String.format(Locale.CHINA, "00:%02d", recLen));
                    }
                    // From 20 the count reaches -1 on the 21st tick, about 21 seconds after
                    // recording starts; that tick hides the label and switches to review.
                    if (recLen < 0) {
                        // Cancels only this task; the Timer thread itself lives on until
                        // initRecordVoice or onDestroy cancels it.
                        VoiceTimerTask.this.cancel();
                        mTvTime.setVisibility(View.GONE);
                        stopPlayVoice();
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Leaving the dialog, with back too, ends the countdown and a recording still running.
        if (timer != null) {
            timer.cancel();
        }
        AudioRecord.stopVoice();
        super.onDestroy();
    }
}
