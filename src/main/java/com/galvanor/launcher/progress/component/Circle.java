/*
 * Shared state for the animated balls: a center, a radius, a color and a rotation in degrees that
 * subclasses pass to Canvas.rotate. Drawing, enlarge and shrink do nothing here, so each subclass
 * overrides only what it uses.
 */
package com.galvanor.launcher.progress.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 抽象基类, 运动的小球
 */
public abstract class Circle {

    /**
     * Black, used by every constructor that takes no color argument.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#000000");

    protected int radius;
    protected int centerX;
    protected int centerY;
    protected int color;
    protected int rotation;    // 旋转角度

    public Circle() {
    }

    /**
     * Constructor chain: this form sets rotation to 0, the next one adds DEFAULT_COLOR, and the
     * five-argument form stores every field.
     */
    public Circle(int centerX, int centerY, int radius) {
        this(centerX, centerY, radius, 0);
    }

    public Circle(int centerX, int centerY, int radius, int rotation) {
        this(centerX, centerY, radius, rotation, DEFAULT_COLOR);
    }

    public Circle(int centerX, int centerY, int radius, int rotation, int color) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.color = color;
        this.rotation = rotation;
    }

    public void draw(Canvas canvas, Paint paint) {
    }

    /**
     * 有角度的绘制
     * @param px 旋转中心X
     * @param py 旋转中心y
     */
    public void drawRotated(Canvas canvas, Paint paint, int px, int py) {
    }

    public void enlarge(int p) {
    }

    public void shrink(int p) {
    }

    public int getRadius() {
        return radius;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getRotation() {
        return rotation;
    }
}
