/*
 * A singleton holding a SoundPool of up to 10 simultaneous music-stream sounds; playSound takes a
 * resource id.
 */
package com.brabetix.monkey;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
	
	private static SoundPlayer instance;
	
	SoundPool pool;
	
	private SoundPlayer(){
		pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}
	
	public static SoundPlayer getInstance(){
		return instance;
	}

	public void playSound(int resId){
	}
}
