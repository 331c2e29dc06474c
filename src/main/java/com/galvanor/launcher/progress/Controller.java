/*
 * Builds the three stages of the loading animation and plays them in order: a circle loop, a bead
 * dropping from the wolf circle, then one text step. updateConfig runs first because each
 * animator's constructor copies Config values derived from the view width. The set restarts when
 * it ends unless it was cancelled or the view has been detached. draw layers the circles first,
 * then the bead, then the text.
 */
package com.galvanor.launcher.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.galvanor.launcher.progress.anim.LoopCircleAnimator;
import com.galvanor.launcher.progress.anim.SmallAndDropAnimator;
import com.galvanor.launcher.progress.anim.TextAnimator;

public class Controller  {
    private LoopCircleAnimator loopAnimator;
    private SmallAndDropAnimator dropAnimator;
    private TextAnimator textAnimator;
    AnimatorSet animatorSet;
    public Controller(final View view) {
        // centerY is also taken from the width. For a width of 100: centerX and centerY are 50,
        // circleX is 50, circleY is 20, and rotateRadius is 30.
        updateConfig(view);
        animatorSet = new AnimatorSet();
        loopAnimator = new LoopCircleAnimator(view);
        dropAnimator = new SmallAndDropAnimator(view, loopAnimator.getWolf());
        textAnimator = new TextAnimator(view);
        animatorSet.playSequentially(loopAnimator, dropAnimator, textAnimator);
        animatorSet.start();

        // 播放结束后循环播放, while the view is shown and nobody cancelled the set
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && view.isAttachedToWindow()) {
                    animatorSet.start();
                }
            }
        });
    }

    public void updateConfig(View view) {
        Config.centerX = view.getWidth() / 2;
        Config.centerY = view.getWidth() / 2;
        Config.circleX = view.getWidth() / 2;
        Config.circleY = view.getWidth() / 5;
        Config.rotateRadius = Config.centerX - Config.circleY;
    }

    public void draw(Canvas canvas, Paint paint) {
        loopAnimator.draw(canvas, paint);

        dropAnimator.draw(canvas, paint);

        textAnimator.draw(canvas, paint);
    }

}
