/*
 * Lays its children out as full-size pages, one view-width apart, and shows one page at a time by
 * scrolling the whole view horizontally. A gesture that moves past the touch slop is taken over:
 * the content follows the finger, and on release it snaps to a neighbouring page if the drag went
 * further than a quarter of the width. computeScroll steps the Scroller animation frame by frame.
 * pageColors runs in parallel with the children and feeds the dots that dispatchDraw paints over
 * the pages.
 */
package com.galvanor.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's workspace: its pages sit side by side, each as wide as the view, and a
 * horizontal swipe moves to the next or previous page. A row of dots at the bottom shows the pages;
 * the current one is drawn in the colour it was added with.
 */
public class PagedView extends ViewGroup {
    /**
     * Semi-transparent black, used for every dot except the current page's.
     */
    private static final int INDICATOR_COLOR = 0x66000000;

    /**
     * One colour per page in child order; it stays in step with the children only through
     * addView(View, int) and removeAllViews.
     */
    private final List<Integer> pageColors = new ArrayList<>();
    private final Scroller scroller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * The page that snapping targets; onLayout uses it to restore the scroll offset.
     */
    private int currentPage;
    private float downX;
    private float lastX;
    private boolean dragging;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * Adds a page after the others; color marks it in the page dots.
     */
    @Override
    public void addView(View page, int color) {
        pageColors.add(color);
        // Appended at the end with match-parent params, though onMeasure forces the exact size
        // anyway.
        super.addView(page, getChildCount(), generateDefaultLayoutParams());
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Resetting to page 0 keeps the scroll offset from pointing past the pages that are left.
        pageColors.clear();
        currentPage = 0;
        scrollTo(0, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every page is measured to exactly this view's size, whatever its own layout params say.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans x from i×width to (i+1)×width; with a 1080 px width, page 2 covers 2160
            // to 3240.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Reapplies the current page's offset, so a relayout or size change keeps that page in
        // view.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                // A down during a running snap animation is intercepted at once, so the moving
                // pages can be caught.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point counts, so purely vertical moves
                // stay with the children.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this is true, the rest of the gesture goes to onTouchEvent, which uses the lastX
        // set here.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                // Returning true keeps the following events of a gesture that no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger: moving it 30 px left scrolls 30 px right. There
                // are no bounds during the drag; the snap on release brings the view back within
                // the pages.
                scrollBy((int) (lastX - event.getX()), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Decided by total distance since the down, not by speed. On a 1080 px view, more
                // than 270 px to the left goes to the next page, more than 270 px to the right
                // goes to the previous one, and anything less returns to the current page. A
                // cancel snaps the same way.
                int moved = (int) (downX - event.getX());
                int page = currentPage;
                if (moved > getWidth() / 4) {
                    page++;
                } else if (moved < -getWidth() / 4) {
                    page--;
                }
                snapToPage(page);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Scrolls to the page, kept within the pages there are.
     */
    private void snapToPage(int page) {
        // Clamped to the existing pages; with no pages, getChildCount() - 1 is -1 and the max
        // gives 0.
        currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        int dx = currentPage * getWidth() - getScrollX();
        // The duration in ms equals the distance in pixels, so a 540 px snap takes 540 ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        // The redraw that follows calls computeScroll, which drives the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's interpolated position and requests another frame
        // until the animation reports it is finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pageColors.size();
        float radius = 6 * getResources().getDisplayMetrics().density;
        // Dot centres are 4 radii apart, so the first one sits (count−1)×2 radii left of the
        // centre. Adding getScrollX keeps the row fixed on screen while the pages scroll. With 3
        // dots of radius 12 on a 1080 px view, the centres are at 492, 540 and 588.
        float left = getScrollX() + getWidth() / 2f - (count - 1) * radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? pageColors.get(i) : INDICATOR_COLOR);
            // The row's centre line is 3 radii above the bottom edge.
            canvas.drawCircle(left + i * radius * 4, getHeight() - radius * 3, radius, paint);
        }
    }
}
