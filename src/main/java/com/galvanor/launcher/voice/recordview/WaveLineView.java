/*
 * Draws a sine wave of two full periods across the width, its amplitude scaled by the volume from
 * zero up to half the height. While animating, each onDraw advances the phase and schedules the
 * next frame 40 ms later, about 25 frames per second, until stopAnim is called. The flags are
 * volatile and every change ends in postInvalidate, which is what lets any thread drive the view.
 */
package com.galvanor.launcher.voice.recordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sound wave across the view: while animated it moves, as high as the last volume (0 to 100);
 * stopped, it is a flat line. Its methods may be called from any thread.
 */
public class WaveLineView extends View {
    private static final long FRAME_TIME = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private volatile boolean isAnimating;
    private volatile int mVolume;
    private float mPhase;

    public WaveLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(Color.rgb(33, 150, 243));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
    }

    public void setVolume(int volume) {
        // Clamped, so 150 becomes 100 and -5 becomes 0.
        mVolume = Math.max(0, Math.min(100, volume));
        postInvalidate();
    }

    public void startAnim() {
        isAnimating = true;
        postInvalidate();
    }

    public void stopAnim() {
        isAnimating = false;
        // Volume is reset, so after a later startAnim the wave stays flat until setVolume is
        // called.
        mVolume = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        // With a 200 px height, middle is 100 and volume 50 gives a 50 px amplitude; when not
        // animating, the amplitude is 0 and the line is flat.
        float amplitude = isAnimating ? middle * mVolume / 100f : 0;
        mPath.reset();
        mPath.moveTo(0, middle);
        // One point every 4 px of width.
        for (int x = 0; x <= getWidth(); x += 4) {
            // 4π·x/width covers two periods over the width; max(1, …) avoids dividing by zero
            // before layout.
            mPath.lineTo(x, middle + amplitude * (float) Math.sin(4 * Math.PI * x / Math.max(1, getWidth()) + mPhase));
        }
        canvas.drawPath(mPath, mPaint);
        if (isAnimating) {
            // Moves the wave by 0.3 radians per frame; only an animating draw schedules the next
            // one, so stopAnim ends the loop after one more draw.
            mPhase += 0.3f;
            postInvalidateDelayed(FRAME_TIME);
        }
    }
}
