/*
 * Shows a full-width dialog pinned to the bottom of the screen whose voice area reports press and
 * release to a caller-supplied listener and switches the waveform view between its recording and
 * idle looks. The dialog records nothing itself: on touch down it calls onActionDown and then
 * shows the recording UI, and on release or cancel it calls onActionUp and then restores the idle
 * UI. stopUI lets the caller reset the waveform from outside, and it works only after onCreate has
 * found the view.
 */
package com.galvanor.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.launcher.R;
import com.galvanor.launcher.voice.recordview.WaveMp3Recorder;

public class AliRecorderDialog extends Dialog {

    private String mContent = " ";
    private Context mContext;
    private LinearLayout llVoice;
    private WaveMp3Recorder mWaveLineView;
    private TextView mTime;
    private boolean isRecording = false;
    private OnRecordListener onRecordListener;

    /**
     * The listener is stored as given and called on every press and release without a null check,
     * so it must not be null.
     */
    public AliRecorderDialog(Context context,OnRecordListener onRecordListener) {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.onRecordListener = onRecordListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ali_recorder);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        ImageView bt_path = (ImageView) findViewById(R.id.record_start);
        mWaveLineView = (WaveMp3Recorder)findViewById(R.id.waveLineView);
        llVoice = (LinearLayout) findViewById(R.id.ll_voice);
        TextView tvRecord = (TextView) findViewById(R.id.tv_record);
        mTime = (TextView) findViewById(R.id.time);


        // Returning true for ACTION_DOWN is what makes this view receive the later UP or CANCEL of
        // the same gesture; other actions such as MOVE fall through and return false.
        llVoice.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    onRecordListener.onActionDown();
                    mWaveLineView.updateStartRecordUI();
                    isRecording = true;
                    return true;
                // UP and CANCEL are handled alike, so a gesture taken over by a parent view still
                // ends the recording on the caller's side.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onRecordListener.onActionUp();
                    isRecording = false;
                    mWaveLineView.updateStopRecordUI();
                    return true;
            }
            return false;
        });
    }
    /**
     * Resets only the waveform view; it neither clears isRecording nor notifies the listener, and
     * mWaveLineView is null until onCreate has run.
     */
    public void stopUI(){
        mWaveLineView.updateStopRecordUI();
    }

    public interface OnRecordListener{
        void onActionDown();
        void onActionUp();
    }

}
