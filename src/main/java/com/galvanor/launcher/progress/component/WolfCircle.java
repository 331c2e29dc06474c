/*
 * A colored ball drawn turned about a caller-given pivot on every drawRotated call, with no
 * jitter. enlarge and shrink set the radius from initialRadius, so each call replaces the last one
 * instead of adding to it.
 */
package com.galvanor.launcher.progress.component;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 不抖动
 */

public class WolfCircle extends Circle {

    /**
     * Base for enlarge and shrink: the radius the circle was built with.
     */
    private int initialRadius;
    private int tick = 0;            // 帧计数

    /**
     * initialRadius stays 0 with this constructor, so a later enlarge(3) gives a radius of 3.
     */
    public WolfCircle() {
        super();
    }

    public WolfCircle(int centerX, int centerY, int radius) {
        super(centerX, centerY, radius);
        this.initialRadius = radius;
    }

    public WolfCircle(int centerX, int centerY, int radius, int rotation) {
        super(centerX, centerY, radius, rotation);
        this.initialRadius = radius;
    }

    public WolfCircle(int centerX, int centerY, int radius, int rotation, int color) {
        super(centerX, centerY, radius, rotation, color);
        this.initialRadius = radius;
    }

    @Override
    public void drawRotated(Canvas canvas, Paint paint, int px, int py) {
        canvas.save();
        canvas.rotate(rotation, px, py);
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.restore(); // 恢复到未旋转的状态
    }

    public void setRotation(int rotation) {
        // Values of 360 or more become 0 rather than wrapping by modulo, so 365 gives 0; negative
        // values are stored as given.
        if (rotation < 360) {
            this.rotation = rotation;
        } else {
            this.rotation = 0;
        }
    }

    public void setTick(int tick) {
        // Keeps the count within 0 to 58 for non-negative input; for example, 60 becomes 1.
        this.tick = tick % 59;
    }

    @Override
    public void shrink(int stp) {
        this.radius = initialRadius - stp;    // 相对缩小可以这样做,因为只加了一层,固定值,不累加
    }

    @Override
    public void enlarge(int enp) {
        // Example: with initialRadius 10, calling enlarge(5) twice leaves the radius at 15, not
        // 20.
        this.radius = initialRadius + enp;    // 相对放大可以这样做,因为只加了一层,固定值,不累加
    }

    public int getInitialRadius() {
        return initialRadius;
    }
}
