/*
 * Third animation stage: each run reveals one more character of "Loading", in the order set by
 * splitChars. It grows the new character at the centre and pushes the earlier ones outward.
 * onAnimationStart advances drawnCount and shifts offsets, the update listener sizes the newest
 * character, and draw lays the characters out around the centre. After all seven are shown, the
 * next start wraps back to one character with offsets cleared. The baseline is copied from
 * Config.dropBottomY, so this animator must be built after SmallAndDropAnimator.
 */
package com.galvanor.launcher.progress.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.galvanor.launcher.progress.Config;

public class TextAnimator extends ValueAnimator {

    public static final String LOADING_TEXT = "Loading";

    public static final int DURATION = Config.textDuration;

    View view;

    public String[] chars;

    private int baselineY;

    int progress;

    int charWidth;

    private int shift;

    /**
     * 已显示的字符数。
     */
    int drawnCount;

    Text[] texts;

    Paint paint;

    public TextAnimator(View view) {
        this.view = view;
        init();
        setupAnimator();
    }

    private void init() {
        splitChars();

        drawnCount = 0;

        // The width is divided by 5; for a width of 100, each character gets 20, which is also the
        // measuring paint's text size.
        charWidth = view.getWidth() / (LOADING_TEXT.length() - 2);
        baselineY = Config.dropBottomY;

        shift = 30;

        paint = new Paint();
        paint.setTextSize(charWidth);

        texts = new Text[chars.length];
        // With seven characters, even indexes become TYPE_LEAD and odd ones TYPE_FOLLOW. The
        // TYPE_CENTER branch is reached only when the last index is odd, because lead is true at
        // every even index.
        boolean lead = true;
        for (int i = 0; i < chars.length; i ++) {
            if (lead) {
                texts[i] = new Text(chars[i], 0, Config.centerX, Text.TYPE_LEAD);
                lead = false;
            } else {
                if (i + 1 == chars.length) {
                    texts[i] = new Text(chars[i], 0, Config.centerX, Text.TYPE_CENTER);
                } else {
                    texts[i] = new Text(chars[i], 0, Config.centerX, Text.TYPE_FOLLOW);
                }
                lead = true;
            }
        }
    }

    /**
     * 首尾字符两两配对，例如 Loading 拆分后的顺序为 {L, g, o, n, a, i, d}。
     */
    protected void splitChars() {
        // For an odd length, the middle character is left alone in the last slot.
        chars = new String[LOADING_TEXT.length()];
        int j = chars.length - 1;
        for (int i = 0, k = 0; i <= j; i ++, j --, k += 2) {
            if (i == j) {
                chars[k] = String.valueOf(LOADING_TEXT.charAt(i));
            } else {
                chars[k] = String.valueOf(LOADING_TEXT.charAt(i));
                chars[k + 1] = String.valueOf(LOADING_TEXT.charAt(j));
            }
        }
    }
    protected void setupAnimator() {
        // The newest character's size follows these keyframes; with charWidth 20 they are 0, 20,
        // 50, 0, 35 and 20, so it ends at charWidth.
        setIntValues(0, charWidth, charWidth + shift, 0, charWidth + shift / 2, charWidth);
        setDuration(DURATION);
        setInterpolator(new AccelerateInterpolator());

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer)animation.getAnimatedValue();

                if (drawnCount > 0) {
                    texts[drawnCount - 1].setTextSize(progress);
                }

                view.invalidate();
            }
        });
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // after a text is drawn, shift the leader
                if (drawnCount > 0 && drawnCount <= chars.length) {
                    texts[drawnCount - 1].shift(charWidth);
                }

                // Moves entries two apart, counting back from drawnCount − 3, by the width of the
                // previous newest character. For example, at drawnCount 5 the new shift applies to
                // texts[2] and texts[0], the older leads on the same side.
                for (int i = drawnCount; i - 3 >= 0; i = i - 2) {
                    texts[i - 3].shift(paint.measureText(texts[drawnCount - 1].text));
                }

                // At drawnCount 7, the shifts above still run before the counter passes 7; it then
                // wraps to 1, and resetOffsets clears those offsets.
                drawnCount ++;
                if (drawnCount > chars.length) {
                    drawnCount = 1;
                    resetOffsets();
                }
            }
        });
    }

    public void draw(Canvas canvas, Paint paint) {
        if (drawnCount < 1 || drawnCount > chars.length) {
            return;
        }

        // The newest character is centred on x. A TYPE_FOLLOW character starts half the newest
        // character's width to the right, and a TYPE_LEAD character ends that far to the left.
        // Each one's offset is then added.
        for (int i = 0; i < drawnCount; i ++) {
            paint.setTextSize(texts[i].textSize);
            if (i == drawnCount - 1) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(texts[i].text, texts[i].x, baselineY, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                if (texts[i].type == Text.TYPE_FOLLOW) {
                    canvas.drawText(texts[i].text, texts[i].x + paint.measureText(chars[drawnCount - 1]) / 2
                            + texts[i].offset, baselineY, paint);
                } else if (texts[i].type == Text.TYPE_LEAD) {
                    canvas.drawText(texts[i].text, texts[i].x - paint.measureText(chars[i])
                            - paint.measureText(chars[drawnCount - 1]) / 2 + texts[i].offset,
                            baselineY, paint);
                }
            }
        }
    }

    final void resetOffsets() {
        if (texts != null) {
            for (Text text : texts) {
                text.offset = 0;
            }
        }
    }

    /**
     * One character's drawing state: centre x, current size, type, and the offset that builds up
     * through shift.
     */
    class Text {
        public static final int TYPE_FOLLOW = 1;
        public static final int TYPE_LEAD = 2;
        public static final int TYPE_CENTER = 3;

        public String text;
        public int textSize;
        public float offset;
        public float x;
        public int type;

        public Text(String text, int textSize, float x, int type) {
            this.text = text;
            this.textSize = textSize;
            this.x = x;
            this.type = type;

            offset = 0;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        /**
         * Lead offsets decrease and follow offsets increase, so the two sides spread apart;
         * TYPE_CENTER is never moved.
         */
        public void shift(float shift) {
            if (type == TYPE_LEAD) {
                offset -= shift;
            } else if (type == TYPE_FOLLOW) {
                offset += shift;
            }
        }
    }

}
