/*
 * Static pass-throughs that pause or resume every stream the given pool is playing.
 */
package com.telrilin.engine;

import android.media.SoundPool;

/**
 * SoundPool calls that exist from SDK 8 on; SoundManager reaches them only after its version check.
 */
final class CompatibilityWrapper {

	static void autoPause(SoundPool pool) {
		pool.autoPause();
	}

	static void autoResume(SoundPool pool) {
		pool.autoResume();
	}
}
