/*
 * ValueAnimator that sweeps an angle from 0 to 360, moving a wolf circle around the centre past
 * six rabbit circles spaced 60° apart. Each update sets the wolf's angle and size and switches
 * rabbit modes. When the wolf trails a rabbit by at most 40°, it also builds the adhesion path
 * between them, which draw renders rotated to their midpoint. The wolf is shared with
 * SmallAndDropAnimator through getWolf. Positions are read from Config, so Controller.updateConfig
 * must run before construction.
 */
package com.galvanor.launcher.progress.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.galvanor.launcher.progress.Config;
import com.galvanor.launcher.progress.component.Circle;
import com.galvanor.launcher.progress.component.RabbitCircle;
import com.galvanor.launcher.progress.component.WolfCircle;

import java.util.ArrayList;

public class LoopCircleAnimator extends ValueAnimator {
    public static final int DURATION = Config.loopDuration;
    View view;
    private int radius;

    private int circleRadius;

    private int centerX;

    private int centerY;

    private int swingRadius;

    private WolfCircle wolf;
    private ArrayList<RabbitCircle> rabbits = new ArrayList<>();

    private float scaleFactor = 1.2f;

    private int attachedCount = 0;
    private Path path;
    private int rotation = -1;

    public LoopCircleAnimator(View view) {
        this.view = view;
        initCircles();
        setupAnimator();
        path = new Path();
    }

    private void initCircles() {
        // radius holds Config.circleX and circleRadius holds Config.circleY; buildPath uses them
        // as the unrotated x and y of the circles.
        radius = Config.circleX;
        circleRadius = Config.circleY;
        centerX = Config.centerX;
        centerY = Config.centerY;
        swingRadius = Config.rotateRadius;
        // The rabbit radius is 1/20 of the smaller view side; for a 100×120 view that is 5, and
        // the wolf gets (int)(5 × 1.2) = 6.
        int rabbitRadius = Math.min(view.getWidth(), view.getHeight()) / 20;

        int initRotation = 0;
        for (int i = 0; i < 6; i ++) {
            rabbits.add(new RabbitCircle(radius, circleRadius, rabbitRadius, initRotation));
            initRotation += 360 / 6;
        }

        if (wolf == null) {
            wolf = new WolfCircle(radius, circleRadius, (int)(rabbitRadius * scaleFactor), 0);
        }
    }

    private void setupAnimator() {
        setIntValues(0, 360);
        setDuration(DURATION);
        setInterpolator(new AccelerateDecelerateInterpolator());
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotation = (Integer)animation.getAnimatedValue();
                updateFrame(rotation);
                view.invalidate();
            }
        });
    }

    final void updateFrame(int rotation) {
        wolf.setRotation(rotation);
        // Integer division raises the enlarge amount by 2 for each 60° passed; for example,
        // rotation 130 gives 130/60×2 = 4, and 360 gives 12.
        wolf.enlarge(rotation / (360 / 6) * 2);

        for (RabbitCircle rabbit : rabbits) {
            // Moves a rabbit from MODE_STATIC to MODE_ROTATE once the wolf's angle passes it.
            // attachedCount caps this at six.
            if (attachedCount < 6 && rabbit.getMode() == RabbitCircle.MODE_STATIC
                    && rabbit.getRotation() < rotation) {
                rabbit.setMode(RabbitCircle.MODE_ROTATE);
                attachedCount ++;
            }

            // 大球与小球相距较近时，在两者之间绘制粘连路径
            if (wolf.getRotation() - rabbit.getRotation() > 0
                    && wolf.getRotation() - rabbit.getRotation() <= 360 / 6 * 2 / 3) {
                float diff = wolf.getRotation() - rabbit.getRotation();
                diff /= 2;
                this.rotation = (int) ((float) rabbit.getRotation() + diff);

                int distance = (int) (swingRadius * Math.sin(diff * Math.PI / 180));
                buildPath(distance);
            }

            // Rabbits up to 60° ahead of the wolf get MODE_JITTER. Leaving that window returns them
            // to MODE_ROTATE.
            if (rabbit.getRotation() - wolf.getRotation() > 0
                    && rabbit.getRotation() - wolf.getRotation() < 360 / 6) {
                rabbit.setMode(RabbitCircle.MODE_JITTER);
            } else if (rabbit.getMode() == RabbitCircle.MODE_JITTER) {
                rabbit.setMode(RabbitCircle.MODE_ROTATE);
            }
        }
    }

    private void buildPath(int distance) {
        path.reset();
        // The shape has two vertical edges at radius ± distance, joined by quadratic curves whose
        // control points sit at x = radius and are pulled inward by distance. A larger gap
        // therefore draws a wider, more pinched bridge.
        int leftX = radius - distance;
        int leftY = circleRadius - rabbits.get(0).getRadius() + 2;

        int rabLeftX = radius - distance;
        int rabLeftY = circleRadius + rabbits.get(0).getRadius() + 1;

        int rabRightX = radius + distance;
        int rightY = circleRadius + wolf.getRadius() + 1;

        int rightX = radius + distance;
        int rabRightY = circleRadius - wolf.getRadius() + 2;

        int controlX1 = radius;
        int controlX2 = radius;

        path.moveTo(leftX, leftY);
        path.lineTo(rabLeftX, rabLeftY);
        path.quadTo(controlX2, rabLeftY - distance, rabRightX, rightY);
        path.lineTo(rightX, rabRightY);
        path.quadTo(controlX1, leftY + distance, leftX, leftY);
        path.close();
    }

    public void draw(Canvas canvas, Paint paint) {
        for (Circle circle : rabbits) {
            circle.drawRotated(canvas, paint, centerX, centerY);
        }

        wolf.drawRotated(canvas, paint, centerX, centerY);
        // rotation is -1 except right after updateFrame builds a path, and drawRotatedPath sets it
        // back to -1. Each path is therefore drawn for at most one frame, and never at angle 0.
        if (rotation > 0) {
            drawRotatedPath(canvas, paint);
        }
    }

    public void drawRotatedPath(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        canvas.save();
        // The path is built at angle 0, so rotating the canvas about the centre moves it to the
        // midpoint between the wolf and the rabbit.
        canvas.rotate(rotation, centerX, centerY);
        canvas.drawPath(path, paint);
        canvas.restore();
        rotation = -1;
    }

    public WolfCircle getWolf() {
        return wolf;
    }

    public ArrayList<RabbitCircle> getRabbits() {
        return rabbits;
    }
}
