/*
 * Records the user reading a typed reference text, passes it to EvaluateSdk for scoring, and shows
 * the returned JSON as a summary title plus a per-word list whose rows can replay their own slice
 * of the recording. onCreate binds the views, attaches voiceEvaluateListener to the SDK and wires
 * the buttons; the begin button copies the text into valueText, calls setParameter and then start.
 * The SDK reports progress through the listener, whose onResult parses the JSON with Gson into
 * JsonRootBean and refills wordBeanList before notifying the adapter. A row's play button comes
 * back through onItemClick to startPlayAudio, which seeks the saved m4a file to that word and
 * posts runnable to cut playback off after the word's length.
 */
package com.galvanor.launcher.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import b.b.a.AudioFormat;
import b.b.a.EvaluateListener;
import b.b.a.EvaluateSdk;
import b.b.a.FileUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galvanor.launcher.R;
import com.galvanor.launcher.voice.RecyclerAdapter;
import com.galvanor.launcher.voice.JsonBeanPackage.JsonRootBean;
import com.galvanor.launcher.voice.JsonBeanPackage.Word;
import com.galvanor.launcher.voice.RecyItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's RecyItemClickListener in onCreate, so row taps arrive in
 * onItemClick.
 */
public class VoiceSdkActivity extends AppCompatActivity implements RecyItemClickListener {

    @BindView(R.id.content_tv)
    EditText mContentTV;
    @BindView(R.id.window_tv)
    TextView mResultTV;
    @BindView(R.id.window_tv_layout)
    ScrollView mResultTVLayout;
    @BindView(R.id.total_text)
    TextView mResultTitle;
    @BindView(R.id.clear_btn)
    ImageView mClearBtn;
    @BindView(R.id.record_begin)
    Button mBeginRecord;
    @BindView(R.id.record_stop)
    Button mStopRecord;
    @BindView(R.id.record_cancel)
    Button mCancelRecord;
    @BindView(R.id.result_analyze)
    Button mAnalyzeResultBtn;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private RecyclerAdapter mRecyclerAdapter;

    /*录音和评测*/
    private static String m4aFile;
    /**
     * Snapshot of the edit box taken at each begin click and handed to setRefText; edits made
     * after that click are not read until the next one.
     */
    private String valueText;
    /**
     * Created once in onCreate, and the listener is attached there, before any button can call
     * start.
     */
    private EvaluateSdk mEvaluateSdk;

    /**
     * Holds at most one player; startPlayAudio, runnable and the completion listener each release
     * it and set it back to null, and each of them checks for null before using it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Ends each word slice after its length.
     */
    private final Handler handle = new Handler();


    /**
     * 检查是否结果分析
     */
    private boolean isParse = false;


    /**
     * 存放最后一次评测的结果
     */
    private String mLastResult;

    /**
     * 评测结果中的单词列表
     */
    private List<Word> wordBeanList = new ArrayList<>();
    /**
     * 评分监听类
     */
    private EvaluateListener voiceEvaluateListener = new EvaluateListener() {

        /**
         * 录音开始
         */
        @Override
        public void onRecordStart() {
            //开始录音
            mResultTV.setText("正在录音....");
            // Stays disabled until onIdle re-enables it, so a second start can't be issued while a
            // session is running.
            mBeginRecord.setEnabled(false);
        }

        /**
         * 评分结束
         * @param results 评分结果，json串
         */
        @Override
        public void onResult(String results) {
            Log.e("voicedemo", "评分返回：" + results);
            // On a null result only the title changes; mLastResult stays null from the begin click
            // and the word list keeps its previous entries.
            if (results == null) {
                mResultTitle.setText("结果是null");
                return;
            }


            // Stored before parsing, so the analyze panel can still show the raw JSON when parsing
            // fails or the result carries an error code.
            mLastResult = results;
            GsonBuilder gsonbuilder = new GsonBuilder();
            // The format applies only to fields Gson parses as Date.
            gsonbuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = gsonbuilder.create();

            JsonRootBean resultBean = null;
            try {
                resultBean = gson.fromJson(results, JsonRootBean.class);
            } catch (JsonSyntaxException e) {
                Log.e("voicedemo", e.getMessage() );
                mResultTitle.setText("解析json出错： " + e.getMessage() );
                return;
            }
            // A non-null err_code marks a failed evaluation: the code and err_info go to the title
            // and the word list keeps the previous result's words.
            if (resultBean.getErr_code() != null) {
                String errorInfo = "err_code:  " + resultBean.getErr_code() + "     err_info:  " + resultBean.getErr_info();
                Log.w("voicedemo", errorInfo);
                mResultTitle.setText(errorInfo);
                return;//errcode!=null，则发生错误
            }

            // The summary title shows whatever JsonRootBean.toString produces.
            String result = resultBean.toString();

            //展示多维度的结果
            mResultTitle.setText(result);

            // Cleared and refilled rather than reassigned, so the list object handed to the
            // adapter in onCreate is the one that changes before notifyDataSetChanged redraws it.
            wordBeanList.clear();
            wordBeanList.addAll(resultBean.getWords());
            // 需要更新下
            mRecyclerAdapter.notifyDataSetChanged();

            //开始解析之后，结果后台赋值
            if (isParse) {
                // While the analyze panel is open each new result replaces its text; when closed,
                // the panel's text is refreshed from mLastResult by the click that opens it.
                mResultTV.setText(mLastResult);
            }
        }

        /**
         * 当前处于空闲状态
         */
        @Override
        public void onIdle() {
            // Resets the prompt and re-enables the begin button that onRecordStart disabled.
            mResultTV.setText("请点击“开始评测”");
            mBeginRecord.setEnabled(true);
        }

        /**
         * 等待评分中
         */
        @Override
        public void onWaitingResult() {
            //评分中......
            Log.w("voicedemo", "等待评分" );
            mResultTV.setText("等待结果....");
        }
    };

    /**
     * Must run before mEvaluateSdk.start(). The save path set here is the same file startPlayAudio
     * later reads.
     */
    private void setParameter() {
        // 设置评测数据
        mEvaluateSdk.setRefText(valueText);

        mEvaluateSdk.setAudioFormat(AudioFormat.m4a);
        // m4aFile comes from FileUtil.getRecordPath in onCreate, so every recording is given the
        // same path.
        mEvaluateSdk.setSavePath(m4aFile);

        mEvaluateSdk.setAppName("from_android_demo");
        mEvaluateSdk.setToken(getString(R.string.token));
    }


    /**
     * 播放对应的下标
     * @param position
     */
    private void startPlayAudio(int position) {
        // A negative start is rejected before anything is stopped, so a word already playing keeps
        // going.
        if (wordBeanList.get(position).getStart() < 0) {
            return;
        }
        // A word still playing stops first, with its pending end, so neither touches the new one.
        handle.removeCallbacks(runnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // A fresh player per tap; the earlier one was released just above.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(m4aFile);
            mMediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                        }
                    });

            mMediaPlayer.prepare();
            // Positions are milliseconds: a word with start 1200 and end 1500 seeks to 1160, 40 ms
            // early.
            mMediaPlayer.seekTo(wordBeanList.get(position).getStart() - 40);
            // The slice runs 100 ms past the word's end; for the same word, 1500 - 1200 + 100 =
            // 400, so runnable stops playback 400 ms after this point.
            int howLong = wordBeanList.get(position).getEnd() - wordBeanList.get(position).getStart() + 100;
            // A negative length, which happens only if end lies more than 100 ms before start,
            // posts no stop, so the file plays on until completion.
            if (howLong >= 0) {
                handle.postDelayed(runnable, howLong);
            }
            // Covers a slice that reaches the end of the file before runnable fires; either path
            // leaves mMediaPlayer null.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while opening, preparing or seeking releases the player; if runnable was
            // already posted it then finds null and does nothing.
            e.printStackTrace();
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Only a player still playing is stopped; once completion has released it the field is
            // null and this does nothing.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_voice);
        ButterKnife.bind(this);

        // Resolved once per create and shared by recording and word playback.
        m4aFile = FileUtil.getRecordPath(getApplicationContext());

        mEvaluateSdk = new EvaluateSdk(this);

        //监听类绑定到本地评分类
        mEvaluateSdk.setListener(voiceEvaluateListener);

        // 清空内容
        mContentTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the box holds text.
                if (editable.length() == 0) {
                    mClearBtn.setVisibility(View.INVISIBLE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContentTV.setText("");
            }
        });

        /**
         * 开始录音
         */
        mBeginRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so an earlier result can't appear in the analyze panel for this session;
                // it stays null until onResult stores a new one.
                mLastResult = null;
                valueText = mContentTV.getText().toString();
                setParameter();
                mEvaluateSdk.start();
            }
        });
        /**
         * 停止录音，并且评分
         */
        mStopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop also calls release, while cancel below only calls stop; both act only while
                // isRecording reports true, so a tap when idle does nothing.
                if (mEvaluateSdk != null && mEvaluateSdk.isRecording()) {
                    mEvaluateSdk.stop();
                    mEvaluateSdk.release();
                }
            }
        });

        /**
         * 放弃录音
         */
        mCancelRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEvaluateSdk != null && mEvaluateSdk.isRecording()) {
                    mEvaluateSdk.stop();
                }
            }
        });

        /**
         * 开始解析
         */
        mAnalyzeResultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the panel; opening copies mLastResult in, which may be null
                // right after a new recording begins.
                if (!isParse) {//开始解析
                    isParse = true;
                    mResultTV.setText(mLastResult);
                    mResultTVLayout.setVisibility(View.VISIBLE);
                }else {//结束解析
                    isParse = false;
                    mResultTVLayout.setVisibility(View.GONE);
                }
            }
        });

        // 设置recycle
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Built over wordBeanList, which onResult later refills.
        mRecyclerAdapter = new RecyclerAdapter(wordBeanList);
        mRecyclerAdapter.setOnRecyItemClickListener(this);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // 请求权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together when either is missing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 101);
        }
    }

    /**
     * position indexes wordBeanList directly in startPlayAudio.
     */
    @Override
    public void onItemClick(View view, int position) {
        ///////////////////////////////////////////////////////////////////////////
        // ---------------- RecyclerAdapter的回调 --------------------
        ///////////////////////////////////////////////////////////////////////////
        if (view.getId() == R.id.play_dic) {
            // 播放字典
            Log.w("voicedemo", "字典： " + position);
        }else if (view.getId() == R.id.play_rec) {
            Log.w("voicedemo", "读音： " + position);
            // 播放读音
            startPlayAudio(position);
        }
    }
}
