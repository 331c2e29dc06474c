/*
 * Wraps a SoundPool: init must run first, load maps a caller's key to the pool's sample id, and
 * play looks up that key.
 */
package com.galvanor.launcher.fireworks.fireview;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 *
 * 说明:                   声音播放
 */
public class SoundPlay {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	/**
	 * Music stream volume, read once in init and passed as both channel volumes on every play.
	 */
	int volume;

	public void init(Context context) {
		//音频流最大的数量，STREAM_MUSIC:类型-多媒体音频，quality:音质
		soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);

		// Play only keys that were passed to load, because a missing key returns null and fails
		// when it is unboxed.
		soundIds = new HashMap<>();
		//当前多媒体音量
		volume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	// 加载声音
	public void load(Context context, int resId, int soundId) {
		// 1是播放优先级
		soundIds.put(soundId, soundPool.load(context, resId, 1));
	}

	// 播放声音
	public void play(int soundId, int loop) {
		// 参数: 左声道音量, 右声道音量, 播放优先级, 循环次数, 播放速度
		//播放sound ID为soundId的声音
		soundPool.play(soundIds.get(soundId), volume, volume, 1, loop, 1);
	}

}
