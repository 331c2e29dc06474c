/*
 * Launches one shell straight up from the bottom edge of the screen. While state is 1, move()
 * lifts it and hasArrived() says when it has reached aimY. The first draw in state 2 builds a ring
 * of sparks around the aim point and switches to 3. Each draw in state 3 moves and paints the
 * sparks and counts life. Any other state removes the firework from the list it is drawn from.
 */
package com.galvanor.launcher.fireworks.dot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galvanor.launcher.fireworks.fireview.Animation;

import java.util.Vector;

/**
 * A firework shot from the bottom of the screen to (x, y), where it bursts into sparks with a
 * flash that grows over a few frames.
 */
public class DotAnimFW extends Dot {
    /**
     * Given to the shell as a negative y velocity, because screen y grows downward and the shell
     * rises.
     */
    private static final int SPEED = 30;
    /**
     * Sparks are spread evenly round a circle, 2π/36 apart, so ten degrees between neighbours.
     */
    private static final int SPARKS = 36;
    private static final int FLASH_FRAMES = 4;

    private final int color;
    private final int aimX;
    private final int aimY;
    private final LittleDot shell;
    private final LittleDot[] sparks = new LittleDot[SPARKS];
    private final Animation flash;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotAnimFW(Context context, int color, int x, int y) {
        this.color = color;
        this.aimX = x;
        this.aimY = y;
        // Starts at the aim's x and at the screen height, which is the bottom edge.
        shell = new LittleDot(x, context.getResources().getDisplayMetrics().heightPixels, color);
        shell.setVelocity(0, -SPEED);
        Bitmap[] frames = new Bitmap[FLASH_FRAMES];
        for (int i = 0; i < FLASH_FRAMES; i++) {
            // Frame i is a circle 16·(i+1) pixels wide with alpha 255 − 50·i. For the four frames
            // that gives sizes 16, 32, 48, 64 and alphas 255, 205, 155, 105: the flash grows and
            // fades.
            int size = 16 * (i + 1);
            frames[i] = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(color);
            framePaint.setAlpha(255 - 50 * i);
            new Canvas(frames[i]).drawCircle(size / 2f, size / 2f, size / 2f, framePaint);
        }
        flash = new Animation(context, frames, false);
        paint.setColor(color);
    }

    @Override
    public void move() {
        shell.move();
    }

    @Override
    public boolean hasArrived() {
        // The shell's y only falls while it rises, so "at or above" the aim counts as arrived,
        // even if one step overshoots.
        return shell.y <= aimY;
    }

    @Override
    public void draw(Canvas canvas, Vector<Dot> dots) {
        switch (state) {
            case 1:
                canvas.drawCircle(shell.x, shell.y, 6, paint);
                break;
            case 2:
                // Sparks are only created here, so a firework must pass through state 2 before 3,
                // or the loop in case 3 meets null entries. For i = 9 the angle is π/2, cos rounds
                // to 0 and sin is 1, so that spark starts at (aimX, aimY + 10).
                for (int i = 0; i < SPARKS; i++) {
                    double angle = 2 * Math.PI * i / SPARKS;
                    sparks[i] = new LittleDot(aimX + (int) (10 * Math.cos(angle)), aimY + (int) (10 * Math.sin(angle)), color);
                    sparks[i].aimAt(12, aimX, aimY);
                }
                // Switching at once keeps the spark ring from being rebuilt on the next frame.
                state = 3;
                flash.draw(canvas, paint, aimX, aimY);
                break;
            case 3:
                flash.draw(canvas, paint, aimX, aimY);
                for (LittleDot spark : sparks) {
                    spark.move();
                    canvas.drawCircle(spark.x, spark.y, 3, paint);
                }
                // life counts only state-3 frames, one per draw.
                life++;
                break;
            default:
                // Reached for state 4 or any value outside 1–3.
                dots.remove(this);
                break;
        }
    }
}
