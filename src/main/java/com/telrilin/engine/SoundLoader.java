/*
 * Fills SoundManager's shared fields off the calling thread: it makes a 16-stream music sound
 * pool, loads each sample whose resource id is non-negative and maps its array index to the pool's
 * sample id.
 */
package com.telrilin.engine;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Async sound loader.
 */
final class SoundLoader implements Runnable {
	/**
	 * Load sounds.
	 */
	@Override
	public void run() {
		try {
			SoundManager.soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
			SoundManager.sampleIds = new HashMap<Integer, Integer>();
			SoundManager.streamIds = new int[128];
			for (int i = 0; i < SoundManager.sampleResIds.length; i++) {
				if (SoundManager.sampleResIds[i] >= 0) {
					SoundManager.sampleIds.put(i,
							SoundManager.soundPool.load(SoundManager.context.getApplicationContext(),
							SoundManager.sampleResIds[i], 1));
				}
			}
			SoundManager.initialized = true;
		} catch (Throwable t) {
			t.printStackTrace();
			// The flag is also set on failure, so it means loading ended, not that it succeeded.
			SoundManager.initialized = true;
		}
	}

}
