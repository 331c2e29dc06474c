/*
 * Second animation stage: a bead grows out of the wolf circle while the wolf shrinks, then falls
 * to the bottom and squashes flat. The animated value is a y coordinate passing through four
 * keyframes, and the update listener maps ranges of it to these phases. The constructor writes
 * Config.dropBottomY, which TextAnimator reads as its baseline, so this animator must be built
 * first. When the animation ends, the bead is reset to its top position.
 */
package com.galvanor.launcher.progress.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.galvanor.launcher.progress.Config;
import com.galvanor.launcher.progress.component.BeadCircle;
import com.galvanor.launcher.progress.component.WolfCircle;

public class SmallAndDropAnimator extends ValueAnimator {
    public static final int DURATION = Config.dropDuration;
    WolfCircle wolf;
    View view;
    int size;
    int baseY;
    BeadCircle bead;
    private Path path;

    public SmallAndDropAnimator(View view, WolfCircle wolf) {
        this.wolf = wolf;
        this.view = view;
        size = wolf.getRadius();
        // The bottom rest line is one wolf radius above the view bottom; for example, height 120
        // and radius 6 give a baseY of 114.
        baseY = view.getHeight() - size;
        Config.dropBottomY = baseY;
        bead = new BeadCircle(Config.circleX, Config.circleY, 0);

        path = new Path();
        setupAnimator();
    }

    public void setupAnimator() {
        setDuration(DURATION);

        // 小球先从大球中长出，随后下落，到底部后压扁
        int upShift = size / 4;
        int downShift = size - upShift;

        setInterpolator(new AccelerateInterpolator(1.5f));

        setIntValues(Config.circleY, Config.circleY + size, baseY - downShift, baseY + upShift);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();

                // While value ≤ circleY + size, the wolf shrinks as the bead grows by the same
                // amount; at value 23 both are 3. From baseY − downShift to baseY + upShift, the
                // stretch argument falls from size to 0. The bead's centre stops moving once value
                // reaches baseY.
                if (value < baseY - downShift) {
                    // 开始阶段：大球缩小，小球同步变大
                    if (value <= Config.circleY + size) {
                        wolf.enlarge(size - value + Config.circleY);
                        bead.enlarge(value - Config.circleY);
                    }
                    bead.setCenterY(value);
                } else if (value < baseY) {
                    bead.stretchOval(baseY + upShift - value);
                    bead.setCenterY(value);
                } else {
                    bead.stretchOval(baseY + upShift - value);
                }

                view.invalidate();
            }
        });

        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bead.reset(Config.circleX, Config.circleY);
            }
        });
    }

    public void draw(Canvas canvas, Paint paint) {
        bead.draw(canvas, paint);
    }

    public BeadCircle getBead() {
        return bead;
    }

}
