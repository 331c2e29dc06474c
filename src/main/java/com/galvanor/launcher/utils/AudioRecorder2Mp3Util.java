/*
 * Captures microphone audio into rawPath as raw 16-bit mono PCM at 16 kHz, using a background
 * writer thread. When recording stops, the file is read back and encoded to MP3 at mp3Path with a
 * LAME encoder. The volatile recording flag is shared by the caller's thread and the writer
 * thread. startRecording sets the flag and starts the thread; stopRecordingAndConvertFile clears
 * it and joins the thread before reading, so the encoder only sees a finished file. cleanFile
 * deletes either output, and close releases the AudioRecord once recording is over.
 */
package com.galvanor.launcher.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone as raw PCM (16 kHz, mono, 16 bit) into a file, and turns it into an MP3
 * file when the recording stops.
 */
public class AudioRecorder2Mp3Util {
    /** cleanFile flags: the raw recording, the MP3 file. */
    public static final int RAW = 1;
    /**
     * Separate bit from RAW, so cleanFile(RAW | MP3), which is 3, deletes both files.
     */
    public static final int MP3 = 2;
    /**
     * Used by both the AudioRecord and the encoder's input format; they must agree, because the
     * raw file has no header that records its rate.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Passed to LameEncoder as the MP3 bitrate.
     */
    private static final int BITRATE = 32;

    /**
     * Fixed per instance: every startRecording overwrites rawPath and every successful stop
     * overwrites mp3Path.
     */
    private final String rawPath;
    private final String mp3Path;
    private android.media.AudioRecord recorder;
    private Thread writer;
    /**
     * Volatile because the writer thread polls it in its loop while another thread clears it to
     * stop; the writer also clears it itself when a write fails.
     */
    private volatile boolean recording;

    public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
        this.rawPath = rawPath;
        this.mp3Path = mp3Path;
    }

    /**
     * Starts writing the microphone to the raw file; false when recording cannot start.
     */
    public boolean startRecording() {
        // A second start while the writer runs is refused, rather than opening a second recorder
        // on the same file.
        if (recording) {
            return false;
        }
        // At least 3200 bytes, which is 100 ms of audio (16000 samples/s × 2 bytes = 32000
        // bytes/s). It is also the chunk size of each read. A negative error value from
        // getMinBufferSize also ends up as 3200.
        final int size = Math.max(android.media.AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        recorder = new android.media.AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        final OutputStream raw;
        try {
            // Opening the stream truncates any raw file left from an earlier recording.
            raw = new FileOutputStream(rawPath);
        } catch (IOException e) {
            return false;
        }
        recorder.startRecording();
        // Set before the thread starts, so the loop sees true on its first check.
        recording = true;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                try {
                    while (recording) {
                        // Only positive counts are written; zero or a negative error code from
                        // read skips the write and the loop polls again.
                        int read = recorder.read(buffer, 0, size);
                        if (read > 0) {
                            raw.write(buffer, 0, read);
                        }
                    }
                    // Closed only after the loop sees the flag cleared, so once stop has joined
                    // this thread the raw file is complete on disk.
                    raw.close();
                } catch (IOException e) {
                    // Clearing the flag makes a later stopRecordingAndConvertFile return false at
                    // once, without encoding.
                    recording = false;
                }
            }
        });
        writer.start();
        return true;
    }

    /**
     * Stops recording and encodes the raw file as MP3; false when there was nothing to encode.
     */
    public boolean stopRecordingAndConvertFile() {
        // Returns false when no recording runs, including after the writer ended on a failed
        // write.
        if (!recording) {
            return false;
        }
        // The writer finishes its current read, sees the cleared flag and leaves the loop.
        recording = false;
        try {
            // Joining guarantees the writer has closed the raw file before it is reopened for
            // reading below.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The recorder is only stopped here; close releases it.
        recorder.stop();
        // 16000 Hz, 16 bits, 1 channel, signed, little-endian: this must describe the bytes
        // AudioRecord wrote, because the raw file is read without any header.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                BITRATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(rawPath);
            out = new FileOutputStream(mp3Path);
            // Reads until the stream reports end of file; each chunk's encoded bytes are written
            // at once, and their count may be zero while the encoder is still buffering frames.
            for (int read; (read = in.read(pcm)) > 0; ) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
            }
            // encodeFinish flushes the samples the encoder still holds; without it the end of the
            // recording would be missing from the MP3.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path, including after the successful return above.
            encoder.close();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the raw file (RAW), the MP3 file (MP3), or both.
     */
    public void cleanFile(int flags) {
        // Bit test, for example flags 3 matches both RAW (1) and MP3 (2), while flags 2 matches
        // only MP3.
        if ((flags & RAW) != 0) {
            new File(rawPath).delete();
        }
        if ((flags & MP3) != 0) {
            new File(mp3Path).delete();
        }
    }

    /**
     * Nulls the recorder so a repeated close does nothing; a later startRecording creates a fresh
     * recorder.
     */
    public void close() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
