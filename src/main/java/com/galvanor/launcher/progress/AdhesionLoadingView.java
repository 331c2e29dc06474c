/*
 * Custom View that hosts the loading animation. Each constructor rescales the shared static sizes
 * by screen density. The Controller and Paint are created on the first onDraw, when the view has
 * already been laid out, so the animators read its real width and height. Every later draw passes
 * the canvas and the black fill paint to the Controller, whose animators invalidate the view on
 * each frame.
 */
package com.galvanor.launcher.progress;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class AdhesionLoadingView extends View {
    /**
     * The size at the reference density; each view scales from it.
     */
    private static final int REFERENCE_SIZE = 50;
    public static int baseSize = REFERENCE_SIZE;

    /**
     * The divisor is 5, the length of "Loading" minus 2, so a baseSize of 50 gives unitSize 10 and
     * totalSize 60.
     */
    public static int unitSize = baseSize / ("Loading".length() - 2);

    public static int totalSize = baseSize + unitSize;

    private boolean initialized = false;

    private Controller controller;
    private Paint paint;

    public AdhesionLoadingView(Context context) {
        super(context);
        scaleByDensity(context);
    }

    public AdhesionLoadingView(Context context, AttributeSet attrs) {

        super(context, attrs);
        scaleByDensity(context);
    }

    public AdhesionLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleByDensity(context);
    }

    @TargetApi(21)
    public AdhesionLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scaleByDensity(context);
    }

    /**
     * The sizes are static fields, so the rescale is shared by every instance; each one starts
     * from REFERENCE_SIZE, so repeating it changes nothing. The context must be an Activity, or
     * the cast throws ClassCastException.
     */
    public void scaleByDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float density = metrics.density;
        // The reference density is 3, and sizes scale inversely with it: at density 3 baseSize
        // stays 50, while at density 2 it becomes 75, unitSize 15 and totalSize 90.
        float initDensity = 3;
        baseSize = (int) (REFERENCE_SIZE * initDensity / density);
        unitSize = baseSize / ("Loading".length() - 2);
        totalSize = baseSize + unitSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width defaults to baseSize, and height to totalSize, which leaves unitSize of extra room
        // below.
        int width = measureDimension(baseSize, widthMeasureSpec);
        int height = measureDimension(totalSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the default at the spec size, and UNSPECIFIED
     * keeps the default; for example, default 60 under AT_MOST 40 gives 40.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

    private void initDrawing() {
        if (initialized) {
            return;
        }

        initialized = true;
        // Built here rather than in a constructor because Controller reads getWidth and getHeight,
        // which are only set after layout.
        controller = new Controller(this);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        initDrawing();

        controller.draw(canvas, paint);
    }

}
