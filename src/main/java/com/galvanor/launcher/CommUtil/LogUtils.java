/*
 * Wraps android.util.Log behind one static switch, so every method does nothing while enabled is
 * false. The one-argument methods log under a fixed tag at the level their names give. The
 * two-argument forms take the caller's tag, and all except logInfo still write at info level.
 */
package com.galvanor.launcher.CommUtil;

import android.util.Log;

public class LogUtils {
	private LogUtils(){
		throw new UnsupportedOperationException ("cannot be instantiated");
	}
	/**
	 * Public and mutable, so any caller can set it false and silence every method here at once.
	 */
	public static boolean enabled = true;
	private static final String TAG = "yfjy";
	public static void logInfo(String s) {
		if(enabled){
			Log.i(TAG,s);
		}
	}

	public static void logDebug(String s){
		if(enabled){
			Log.d(TAG,s);
		}
	}

	public static void logError(String s) {
		if(enabled){
			Log.e(TAG,s);
		}
	}
	
	/**
	 * Short alias that forwards to the one-argument logError.
	 */
	public static void e(String s) {
		logError(s);
	}

	public static void logVerbose(String s) {
		if(enabled){
			Log.v(TAG,s);
		}
	}
	
	public static void logInfo(String tag,String s) {
		if(enabled){
			Log.i(tag,s);
		}
	}

	public static void logDebug(String tag,String s){
		if(enabled){
			Log.i(tag,s);
		}
	}

	public static void logError(String tag,String s) {
		if(enabled){
			Log.i(tag,s);
		}
	}
	
	public static void log(String tag,String s) {
		logDebug(tag,s);
	}

	public static void logVerbose(String tag,String s) {
		if(enabled){
			Log.i(tag,s);
		}
	}
	
}
