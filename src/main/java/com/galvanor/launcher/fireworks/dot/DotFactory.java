/*
 * Builds each firework dot as a DotAnimFW at the given point, with full alpha and red, green and
 * blue each drawn at random from 0 to 254.
 */
package com.galvanor.launcher.fireworks.dot;

import android.content.Context;

/**
 *
 * 说明:                   Dot工厂创建类
 */
public class DotFactory {
	public Dot createDot(Context appContext, int type, int x, int y) {
		int rgba = 0xff000000;
		rgba = rgba | ((((int)(Math.random() * 0xff)) << 16));
		rgba = rgba | ((((int)(Math.random() * 0xff)) << 8));
		rgba = rgba | ((((int)(Math.random() * 0xff))));
		return new DotAnimFW(appContext, rgba, x, y);
	}
}
