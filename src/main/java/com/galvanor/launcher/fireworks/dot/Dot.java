/*
 * Abstract firework dot whose state and life are public, so subclasses and other code both read
 * and change them. draw takes the shared list of dots so that a finished dot can take itself out
 * of it.
 */
package com.galvanor.launcher.fireworks.dot;

import android.graphics.Canvas;

import java.util.Vector;

/**
 * One firework. state: 1 rising to its target, 2 just burst, 3 sparks flying, 4 done (it leaves
 * the list when drawn). life counts the frames it has burnt since the burst.
 */
public abstract class Dot {
    public int state = 1;
    public int life = 0;

    public abstract void move();

    public abstract boolean hasArrived();

    public abstract void draw(Canvas canvas, Vector<Dot> dots);
}
