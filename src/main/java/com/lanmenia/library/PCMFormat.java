/*
 * Wraps Android's AudioFormat encoding constant; the only value is 16-bit PCM, which matches
 * AudioRead's WAV header.
 */
package com.lanmenia.library;

import android.media.AudioFormat;

public enum PCMFormat {
    PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT);

    private final int audioFormat;

    PCMFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
