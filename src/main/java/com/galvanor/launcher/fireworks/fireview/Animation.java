/*
 * Plays a frame sequence, drawing the current frame centered on a point on each draw call. The
 * frame advances when more than 100 ms have passed since the last advance. Looping runs wrap back
 * to frame 0, and non-looping runs stop drawing once the last frame has been passed.
 */
package com.galvanor.launcher.fireworks.fireview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 *
 * 说明:                   播放逐帧动画
 */
public class Animation {
	private static final int FRAME_INTERVAL_MS = 100;

	/**
	 * Starting at 0 makes the very first draw advance past frame 0 at once, since the current time
	 * in milliseconds is far above 100.
	 */
	private long lastFrameTime = 0;
	private int currentFrame = 0;

	private int frameCount = 0;
	private Bitmap[] frames = null;

	private boolean loop = false;
	private boolean finished = false;

	public Animation(Context rc, int[] ids, boolean pLoop) {
		frameCount = ids.length;
		frames = new Bitmap[frameCount];
		for (int i = 0; i < frameCount; i++) {
			//加载每一帧图片
			frames[i] = loadBitmap(rc, ids[i]);
		}
		this.loop = pLoop;
	}

	public Animation(Context rc, Bitmap[] ids, boolean pLoop) {
		frameCount = ids.length;
		frames = ids;
		this.loop = pLoop;
	}

	/**
	 * 绘制指定索引的帧
	 */
	public void drawFrame(Canvas canvas, Paint paint, int x, int y, int index) {
		//绘制图像
		canvas.drawBitmap(frames[index], x, y, paint);
	}

	/**
	 * 播放动画
	 */
	public void draw(Canvas canvas, Paint paint, int x, int y) {
		if (!this.finished) {
			//绘制位图
			canvas.drawBitmap(frames[currentFrame],
					x - frames[currentFrame].getWidth() / 2,
					y - frames[currentFrame].getHeight() / 2, paint);
			//获取系统时间
			long now = System.currentTimeMillis();
			if (now - lastFrameTime > FRAME_INTERVAL_MS) {
				this.currentFrame++;
				this.lastFrameTime = now;
				// With three frames, the third advance makes currentFrame 3; a looping animation
				// resets it to 0 in the same call, otherwise finished stays true and later draws
				// paint nothing.
				if (this.currentFrame >= this.frameCount) {
					this.finished = true;
					if (this.loop) {
						this.finished = false;
						this.currentFrame = 0;
					}
				}
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public Bitmap loadBitmap(Context appContext, int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		//指定解码的像素格式
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(appContext.getResources().openRawResource(id), null, opt);
	}
}
