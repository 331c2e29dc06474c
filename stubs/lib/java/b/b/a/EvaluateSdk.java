package b.b.a;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the vendor's speech-evaluation SDK, whose cloud scoring engine cannot be had. It
 * records with the platform's AudioRecord (16 kHz mono PCM) and, on stop, keeps the recording at
 * the save path (as WAV data) and answers with what it can compute from its input: the reference
 * text's words, each with its time span in the voiced part of the recording (split by word
 * length). It gives no scores. With no text, no token or no voice it answers an error instead.
 */
public class EvaluateSdk {
    private static final int SAMPLE_RATE = 16000;
    private static final int VOICE_LEVEL = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private EvaluateListener listener;
    private String refText;
    private String savePath;
    private String token;
    private AudioRecord recorder;
    private Thread reader;
    private volatile boolean recording;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public EvaluateSdk(Context context) {
    }

    public void setListener(EvaluateListener listener) {
        this.listener = listener;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setAudioFormat(AudioFormat format) {
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setAppName(String appName) {
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start() {
        if (recording) {
            return;
        }
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, android.media.AudioFormat.CHANNEL_IN_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT), 3200);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, android.media.AudioFormat.CHANNEL_IN_MONO,
                android.media.AudioFormat.ENCODING_PCM_16BIT, size);
        pcm.reset();
        recorder.startRecording();
        recording = true;
        final byte[] buffer = new byte[size];
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    int read = recorder.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        synchronized (pcm) {
                            pcm.write(buffer, 0, read);
                        }
                    }
                }
            }
        });
        reader.start();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordStart();
            }
        });
    }

    /**
     * Ends the recording and works out the result on a thread of its own.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            reader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder.stop();
        final byte[] audio;
        synchronized (pcm) {
            audio = pcm.toByteArray();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onWaitingResult();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = evaluate(audio);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                        listener.onIdle();
                    }
                });
            }
        }).start();
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private String evaluate(byte[] audio) {
        try {
            writeWav(audio);
        } catch (IOException e) {
            return error(5001, "cannot keep the recording: " + e.getMessage());
        }
        if (token == null || token.isEmpty()) {
            return error(4001, "no token");
        }
        if (refText == null || refText.trim().isEmpty()) {
            return error(4002, "no reference text");
        }
        int first = -1;
        int last = -1;
        for (int i = 0; i + 1 < audio.length; i += 2) {
            int sample = (short) ((audio[i] & 0xFF) | (audio[i + 1] << 8));
            if (Math.abs(sample) >= VOICE_LEVEL) {
                last = i / 2;
                if (first < 0) {
                    first = i / 2;
                }
            }
        }
        if (first < 0) {
            return error(4003, "no voice in the recording");
        }
        String[] words = refText.trim().split("\\s+");
        int letters = 0;
        for (String word : words) {
            letters += word.length();
        }
        double msPerLetter = (last - first + 1) * 1000.0 / SAMPLE_RATE / letters;
        double at = first * 1000.0 / SAMPLE_RATE;
        List<JSONObject> spans = new ArrayList<>();
        for (String word : words) {
            JSONObject span = new JSONObject(true);
            span.put("name", word);
            span.put("start", (int) Math.round(at));
            at += word.length() * msPerLetter;
            span.put("end", (int) Math.round(at));
            spans.add(span);
        }
        JSONObject result = new JSONObject(true);
        result.put("words", spans);
        return result.toJSONString();
    }

    private static String error(int code, String info) {
        JSONObject result = new JSONObject(true);
        result.put("err_code", code);
        result.put("err_info", info);
        return result.toJSONString();
    }

    private void writeWav(byte[] audio) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(savePath))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + audio.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(audio.length));
            out.write(audio);
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
