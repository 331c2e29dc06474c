/*
 * A colored ball whose drawRotated output depends on mode: MODE_ROTATE draws it turned about a
 * pivot, and MODE_JITTER also shakes it by a random offset on each call. Any other mode,
 * MODE_STATIC included, draws nothing through that method.
 */
package com.galvanor.launcher.progress.component;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * 带颜色，可抖动。
 */

public class RabbitCircle extends Circle {

    public static final int MODE_STATIC = 0x1;
    public static final int MODE_ROTATE = 0x2;
    public static final int MODE_JITTER = 0x3;

    private int mode = MODE_STATIC;

    private int offsetX;    // 运动偏移量
    private int offsetY;
    private int jitterRange = 4;
    /**
     * nextInt(9) yields 0 to 8, so subtracting jitterRange gives offsets from -4 to 4 on each
     * axis.
     */
    private int jitterSpan = 2 * jitterRange + 1;
    private Random random = new Random();

    public RabbitCircle(int centerX, int centerY, int radius, int rotation) {
        super(centerX, centerY, radius, rotation);
    }

    @Override
    public void drawRotated(Canvas canvas, Paint paint, int px, int py) {
        if (mode == MODE_ROTATE) {
            canvas.save();
            canvas.rotate(rotation, px, py);
            paint.setColor(color);
            canvas.drawCircle(centerX, centerY, radius, paint);
            canvas.restore();
        } else if (mode == MODE_JITTER) {
            offsetX = random.nextInt(jitterSpan) - jitterRange;
            offsetY = random.nextInt(jitterSpan) - jitterRange;
            canvas.save();
            canvas.rotate(rotation, px, py);
            paint.setColor(color);
            // The offset is applied while the canvas is rotated, so the shake runs along the
            // rotated axes; the shared paint keeps this color after the call.
            canvas.drawCircle(centerX + offsetX, centerY + offsetY, radius, paint);
            canvas.restore();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }
}
