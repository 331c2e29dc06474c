/*
 * A ball drawn as a circle, or as an oval once stretchOval runs, with its bottom edge fixed and
 * its top edge moving; enlarge and reset both start from the radius given at construction, so
 * repeated calls never stack.
 */
package com.galvanor.launcher.progress.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 水珠圆
 */
public class BeadCircle extends Circle {

    /**
     * Bounds used only while circular is false; stretchOval rebuilds them from the current center
     * and radius.
     */
    private RectF oval;
    private boolean circular = true;    // 是否为圆形,用于控制显示
    private int baseRadius;                // 原始半径,用于恢复

    public BeadCircle(int centerX, int centerY, int radius) {
        super(centerX, centerY, radius);
        this.baseRadius = radius;
        oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (circular) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else {
            canvas.drawOval(oval, paint);
        }
    }

    /**
     * 放大,以原始半径为基准
     */
    @Override
    public void enlarge(int enp) {
        this.radius = baseRadius + enp;    // 相对放大可以这样做,因为只加了一层,固定值,不累加
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    /**
     * 拉伸,下边缘固定,上边缘随 p 变化
     */
    public void stretchOval(int p) {
        if (circular) {
            circular = false;
        }
        // Example: center (100, 200), radius 10 and p 30 give left 90, top 170, right 110 and
        // bottom 210, so the bottom stays on the circle's bottom.
        oval.set(centerX - radius, centerY - p, centerX + radius, centerY + radius);
    }

    public void reset(int newCenterX, int newCenterY) {
        radius = baseRadius;
        centerX = newCenterX;
        centerY = newCenterY;
        circular = true;
    }
}
