/*
 * Runs on a worker thread until stop is called from another thread; the volatile flag makes that
 * call visible to the loop. Each patch starts where the previous one ended. After recording, the
 * AudioRecord is always released and the WAV file is built from the PCM file using the total byte
 * count. The end patch is queued even after an IOException.
 */
package com.lanmenia.library;

import android.content.Context;
import android.media.AudioRecord;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Records one session: reads the AudioRecord in pieces of Constant.bufferSize bytes, queues each as
 * a numbered BinaryPatch for the upload and keeps it in the PCM file. Once stopped it writes the WAV
 * file and queues the end patch (length -1).
 */
public class AudioRead implements Runnable {
    private static final int SAMPLE_RATE = 16000;

    private final AudioRecord audioRecord;
    private final ConcurrentLinkedDeque<BinaryPatch> binaryPatchQueue;
    private final MddLister mddLister;
    private volatile boolean isRecording = true;

    public AudioRead(Context context, AudioRecord audioRecord, ConcurrentLinkedDeque<BinaryPatch> binaryPatchQueue, MddLister mddLister) {
        this.audioRecord = audioRecord;
        this.binaryPatchQueue = binaryPatchQueue;
        this.mddLister = mddLister;
    }

    public void stop() {
        isRecording = false;
    }

    @Override
    public void run() {
        // offset sums the bytes read so far and becomes the WAV data length; index numbers the
        // patches from 0, and the end patch takes the next number.
        int offset = 0;
        int index = 0;
        FileOutputStream pcm = null;
        try {
            pcm = new FileOutputStream(FileUtils.getPCMFile());
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
            } else {
                // Nothing can be heard: the upload ends at once and the server finds no voice.
                isRecording = false;
                mddLister.onStopRecord();
            }
            byte[] buffer = new byte[Constant.bufferSize];
            while (isRecording) {
                // Zero or negative results, including error codes, are skipped and are neither
                // counted nor queued.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    pcm.write(buffer, 0, read);
                    // The next read reuses the buffer, so each patch gets its own copy trimmed to
                    // the bytes read.
                    binaryPatchQueue.add(new BinaryPatch(Arrays.copyOf(buffer, read), offset, index++, read));
                    offset += read;
                }
            }
        } catch (IOException e) {
            Log.e("mdd", "录音文件写入失败", e);
        } finally {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.stop();
            }
            audioRecord.release();
            if (pcm != null) {
                try {
                    pcm.close();
                } catch (IOException e) {
                    Log.e("mdd", "录音文件关闭失败", e);
                }
            }
        }
        writeWav(offset);
        binaryPatchQueue.add(new BinaryPatch(new byte[0], offset, index, -1));
    }

    /**
     * Copies the PCM file into the WAV file behind a 16 kHz mono 16-bit header.
     */
    private void writeWav(int length) {
        InputStream in = null;
        DataOutputStream out = null;
        try {
            in = new FileInputStream(FileUtils.getPCMFile());
            out = new DataOutputStream(new FileOutputStream(FileUtils.getWAVFile()));
            out.writeBytes("RIFF");
            // WAV is little-endian and DataOutputStream writes big-endian, hence reverseBytes; the
            // RIFF size is 36 header bytes plus the data, so 5 s of audio (160000 bytes) gives
            // 160036.
            out.writeInt(Integer.reverseBytes(36 + length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            // The byte rate is 16000 samples times 2 bytes for mono 16-bit, which is 32000; the
            // next field, block align, is 2 bytes per sample frame.
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(length));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("mdd", "wav文件写入失败", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("mdd", "录音文件关闭失败", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("mdd", "wav文件关闭失败", e);
                }
            }
        }
    }
}
