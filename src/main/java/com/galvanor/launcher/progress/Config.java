/*
 * Values are static fields, so every animator reads the same numbers. Whatever Controller set last
 * holds for all loading views at once. The durations are 1600, 600 and 1000 ms for the loop, drop
 * and text phases.
 */
package com.galvanor.launcher.progress;

/**
 * Geometry shared by the loading view's animators, set by Controller from the view's size, and
 * the length of each animation phase in milliseconds.
 */
public class Config {
    public static final int loopDuration = 1600;
    public static final int dropDuration = 600;
    public static final int textDuration = 1000;

    public static int centerX;
    public static int centerY;
    public static int circleX;
    public static int circleY;
    public static int rotateRadius;
    public static int dropBottomY;
}
