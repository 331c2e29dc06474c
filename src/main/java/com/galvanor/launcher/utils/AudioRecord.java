/*
 * Records audio into a timestamped raw file that is converted to MP3, and plays that MP3 back. All
 * state is static, so every caller shares one session: startVoice sets up the converter and player
 * and begins recording, stopVoice converts and ends the session, and playVoice replays the latest
 * file. startVoice must run before playVoice, since only startVoice creates the player.
 */
package com.galvanor.launcher.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.galvanor.launcher.CommUtil.SpUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具类.
 */
public class AudioRecord {
    private static MediaRecorder mRecorder;
    // 定义MediaPlayer
    private static MediaPlayer mPlayer;
    private static String mFileName = null;
    private static String mFileNamePath;
    private static final String PATH = "/sdcard/interaction/Record/";
    private static int currentPosition;
    private static int totalTime;
    private static AudioRecorder2Mp3Util util;
    private static boolean canClean;
    private static final String LOG_TAG = "AudioRecord ";

    private static final String URL_VOICE_KEY = "class_voice";
    private static final String TIMEOUT = "isOut";

    public static void startVoice(Context context){
        if (util == null) {
            // The path has no extension yet, so at time 12345 ms the files become
            // /sdcard/interaction/Record/12345.raw and 12345.mp3.
            mFileName = PATH + System.currentTimeMillis();
            String stat = Environment.getExternalStorageState();
            if (!stat.equals(Environment.MEDIA_MOUNTED)) {
                Log.e(LOG_TAG, "SD Card is not mounted,It is  " + stat + ".");
            }
            File dir = new File(mFileName).getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                dir.mkdirs();
                Log.e(LOG_TAG, "Path to file could not be created");
            }
            util = new AudioRecorder2Mp3Util(null, mFileName + ".raw", mFileName + ".mp3");
        }
        // canClean turns true after the first start and is never reset, so every later start has
        // the converter clear its RAW and MP3 files first.
        if (canClean) {
            util.cleanFile(AudioRecorder2Mp3Util.RAW | AudioRecorder2Mp3Util.MP3);
        }
        util.startRecording();
        canClean = true;
        // Stores the expected MP3 path under the class_voice key as soon as recording starts.
        SpUtils.putString(context, URL_VOICE_KEY, mFileName + ".mp3");
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
    }

    public static void stopVoice(){
        if (util != null) {
            util.stopRecordingAndConvertFile();
            util.cleanFile(AudioRecorder2Mp3Util.RAW);
            util.close();
            // Clearing util makes the next startVoice build a new converter with a fresh
            // timestamped file name.
            util = null;
        }
    }


    // 重置mMediaPlayer播放路径
    public static void playVoice() {
        // 如果以前播放过, 需要重置才能播放
        try {
            if (mPlayer != null) {
                // reset returns an already-used player to its idle state, which setDataSource
                // requires; totalTime then holds the length in milliseconds.
                mPlayer.reset();
                mPlayer.setDataSource(mFileName + ".mp3");
                mPlayer.prepare();
                mPlayer.start();
                totalTime = mPlayer.getDuration();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    // 得到当前的playPosition
    public static void getPlayPosition() {
        currentPosition = mPlayer.getCurrentPosition();
    }
}
