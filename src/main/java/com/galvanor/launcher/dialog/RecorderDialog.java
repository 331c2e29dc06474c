/*
 * Shows a bottom-sheet dialog where holding the voice area records through the WaveMp3Recorder
 * view, which is given mContent at each start. Releasing stops the recorder with true, and
 * cancelling stops it with false; both then dismiss the dialog. The finished recording does not
 * come back from the touch handler. It reaches the caller through the recorder's finish callback,
 * which is forwarded to OnRecordListener.onStopRecord with the file path and the cancel flag.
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

public class RecorderDialog extends Dialog {

    private String mContent;
    private Context mContext;
    private LinearLayout llVoice;
    private WaveMp3Recorder mWaveLineView;
    private boolean isRecording = false;
    private OnRecordListener onRecordListener;

    /**
     * The string is kept as mContent and handed to startRecord on every press, so the same content
     * applies to each recording made in this dialog.
     */
    public RecorderDialog(Context context, String string,OnRecordListener onRecordListener) {
        super(context, R.style.CustomDialog);
        mContext = context;
        mContent = string;
        this.onRecordListener = onRecordListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recorder);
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
        // Bridges the recorder's finish event to the caller; the path and the isCancel flag pass
        // through unchanged.
        mWaveLineView.setOnRecordFinishListener((final String voicePath, final boolean isCancel) -> {
            onRecordListener.onStopRecord(voicePath,isCancel);
        });

        llVoice.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action){
                // Consuming DOWN with true makes the matching UP or CANCEL arrive here; the status
                // label changes before recording starts.
                case MotionEvent.ACTION_DOWN:
                    isRecording = true;
                    tvRecord.setText("正在录音...");
                    mWaveLineView.startRecord(mContent);
                    return true;
                // Passes true to stopRecord, whereas CANCEL passes false, and the label is updated
                // just before the dialog is dismissed.
                case MotionEvent.ACTION_UP:
                    isRecording = false;
                    tvRecord.setText("正在打分...");
                    mWaveLineView.stopRecord(true);
                    dismiss();
                    return true;
                // CANCEL stops the recorder as a release does, so the caller still hears of the
                // recording. Returning false here also lets the event propagate.
                case MotionEvent.ACTION_CANCEL:
                    isRecording = false;
                    mWaveLineView.stopRecord(false);
                    dismiss();
                    return false;
            }
            return false;
        });
    }

    /**
     * Receives the outcome of each recording once the recorder has finished with it.
     */
    public interface OnRecordListener{
        void onStopRecord(String voicePath,boolean isCancel);
    }

}
