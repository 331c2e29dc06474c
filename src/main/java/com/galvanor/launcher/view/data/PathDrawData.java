/*
 * Holds an android Path together with an accumulating point string, and draws the path with the
 * paint inherited from BaseDrawData.
 */
package com.galvanor.launcher.view.data;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * @describe：路径的绘制数据
 */
public class PathDrawData extends BaseDrawData {
    private Path mPath;
    private String mPoint = "";

    public PathDrawData() {
    }

    public Path getPath() {
        return mPath;
    }

    public void setPath(Path mPath) {
        this.mPath = mPath;
    }

    public String getPoint() {
        return mPoint;
    }

    /**
     * The new text is appended, not substituted: starting from "", calls with "a" and then "b"
     * leave "ab".
     */
    public void setPoint(String points) {
        //添加 的路径点
        this.mPoint += points;
    }

    //绘制路径
    @Override
    public void onDraw(Canvas canvas) {
        // setPath must be called before drawing, because nothing in this class creates a Path.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public int getMode() {
        return 0;
    }
}
