/*
 * Shows a fireworks scene. A touch or launchRandomFirework adds a dot to a static list and plays
 * the rising sound, and a background thread updates dot states every 100 ms. onDraw paints the
 * background and every dot, then invalidates itself so drawing repeats each frame. The list,
 * factory, context and sound player are static and are set by the constructor, so
 * launchRandomFirework needs a view to have been built first.
 */
package com.galvanor.launcher.fireworks.fireview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.fireworks.dot.Dot;
import com.galvanor.launcher.fireworks.dot.DotFactory;
import com.galvanor.launcher.fireworks.dot.LittleDot;

import java.util.Vector;

/**
 *
 * 说明:                   绘制烟花
 */
public class FireworkView extends View {
	final String TAG = FireworkView.class.getSimpleName();
	public static final int SOUND_UP = 0;
	public static final int SOUND_BLOW = 1;
	public static final int SOUND_MULTIPLE = 2;
	/**
	 * Life count at which a dot becomes eligible to be switched to state 4 by the update thread.
	 */
	static final int MAX_LIFE = 5;
	public static SoundPlay sound;
	static Context appContext;
	private static Vector<Dot> dots = new Vector<Dot>();
	private static DotFactory dotFactory = null;
	LittleDot[] sparks = new LittleDot[200];
	boolean running = true;

	Bitmap background;

	public FireworkView(Context context) {
		super(context);
		dotFactory = new DotFactory();
		new MyThread().start();
		appContext = context;
		//背景图
		background = loadBitmap(appContext, R.drawable.icon_empty_page);
		// The decoded background is stretched to exactly 480 by 800 pixels, whatever its source
		// aspect ratio.
		background = scaleBitmap(background, 480, 800);
		//初始化声音
		initSounds(appContext);
	}

	public static void initSounds(Context context) {
		sound = new SoundPlay();
		sound.init(context);
		sound.load(context, R.raw.up, SOUND_UP);
		sound.load(context, R.raw.blow, SOUND_BLOW);
		sound.load(context, R.raw.multiple, SOUND_MULTIPLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//画出背景
		canvas.drawBitmap(background, 0, 0, null);
		// Holding the list lock while drawing keeps touch and launch calls from adding dots during
		// the loop.
		synchronized (dots) {
			for (int i = 0; i < dots.size(); i++) {
				dots.get(i).draw(canvas, dots);
			}
		}
		// Requesting another draw at the end keeps the scene animating without a separate timer.
		invalidate();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int type = (int) (Math.random() * 99);
			Dot dot = dotFactory.createDot(appContext, type, (int) event.getX(), (int) event.getY());
			synchronized (dots) {
				dots.add(dot);
				sound.play(FireworkView.SOUND_UP, 0);
			}
		}

		return super.onTouchEvent(event);
	}

	public static void launchRandomFirework() {
		int type = (int) (Math.random() * 99);
		Dot dot = dotFactory.createDot(appContext, type, LauncherHomeActivity.getRandomCount(1080, 200), LauncherHomeActivity.getRandomCount(700, 100));
		synchronized (dots) {
			dots.add(dot);
			sound.play(FireworkView.SOUND_UP, 0);
		}
	}

	class MyThread extends Thread {
		int count = 0;

		@Override
		public void run() {
			//循环更新烟花状态
			while (running) {
				try {
					Thread.sleep(100);
				} catch (Exception ex) {
					System.out.println(ex);
				}
				synchronized (dots) {
					// Caps the list: while it holds more than 50 dots, each pass removes ten
					// entries near the front.
					while (dots.size() > 50) {
						System.out.println("当前数目超过50");
						for (int i = 0; i < 10; i++) {
							dots.remove(i);
						}
					}
				}

				for (int i = 0; i < dots.size(); i++) {
					Dot dot = dots.get(i);
					// State 1 means rising: the dot moves until hasArrived, then becomes state 2
					// and the blow sound plays once, since state 2 matches neither branch
					// afterwards.
					if (dot.state == 1 && !dot.hasArrived()) {
						dot.move();
					} else if (dot.state == 1 && dot.state != 2) {
						dot.state = 2;
						sound.play(FireworkView.SOUND_BLOW, 0);
					} else if (dot.state == 3) {

					}
					// count is shared by all dots. Every update of a dot whose life is MAX_LIFE or
					// more adds 1, and on the eleventh such check that dot is set to state 4 and
					// count resets.
					if (dot.life >= MAX_LIFE) {
						if (count >= 10) {
							dot.state = 4;
							count = 0;
						} else {
							count++;
						}
					}

				}
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public Bitmap loadBitmap(Context appContext, int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(appContext.getResources().openRawResource(id), null, opt);
	}

	/**
	 * 描述 指定大小缩放图片,对应缩放
	 * param @param bm 原始图片
	 * param @param newWidth 新轮廓的宽度
	 * param @param newHeight 新轮廓的高度
	 * param @return
	 */
	public Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
		//获得图片的宽
		int width = bm.getWidth();
		//获得图片的高
		int height = bm.getHeight();
		//获得图片缩放工具
		Matrix matrix = new Matrix();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		//缩放bitmap
		matrix.postScale(scaleWidth, scaleHeight);
		// Creating the bitmap through the scale matrix yields about newWidth by newHeight pixels,
		// and filtering smooths the scaled result.
		return Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
	}

}
