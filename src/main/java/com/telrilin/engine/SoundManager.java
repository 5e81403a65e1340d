/*
 * Static controller for sound effects and music. Effects play through a SoundPool by sample index,
 * and only when PreferenceStore has sound enabled. The stream id of each play is kept in streamIds
 * at that index, so setRate, setVolume, isPlaying, pauseStreams and releaseSoundPool can target it
 * later. Music goes through MusicPlayer, and fadeOut and fadeIn step the shared fadeVolume.
 * onPause and onResume choose between SoundPool auto-pause on SDK 8 and above and a full release
 * below that.
 */
package com.telrilin.engine;

import android.content.Context;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.telrilin.DrrragRacing.R;

import java.util.HashMap;
import java.util.Timer;

public class SoundManager {

	/**
	 * Starts a SoundLoader thread only while initialized is false. This method does not set the
	 * flag itself.
	 */
	public static void init(Context context2) {
		if (!initialized) {
			context = context2;
			(new Thread(new SoundLoader())).start();
		}
	}

	public static void playSampleAsync(int n) {
		if (PreferenceStore.isSoundEnabled(context)) {
			new Thread(new SoundPoolLoader(n)).start();
		}
	}

	/**
	 * Schedules a SoundTimerTask(ms, false) on a new Timer, to run after delay milliseconds.
	 */
	public static void playDelayed(int ms, final boolean flag, int delay) {
		
		new Timer().schedule(new SoundTimerTask(ms, false), delay);
	}

	public static void stopAll() {
		MusicPlayer.stop();
	}

	/**
	 * Does nothing unless music is enabled. Otherwise it stops any current music before starting
	 * url.
	 */
	public static void playMusic(Context context2, String url, boolean flag) {
		if (PreferenceStore.isMusicEnabled(context2)) {
			MusicPlayer.stop();
			MusicPlayer.play(context2, url, true);
		}
	}

	public static void resumeAll() {
		MusicPlayer.pause();
	}

	public static void pauseAll() {
		MusicPlayer.resume();
		// a race's end stops the music (stopAll); back at the menus it plays again
		if (MusicPlayer.isStopped())
			playMusic(context, "speed_1.ogg", true);
	}

	/**
	 * Sets the volume first and then lowers fadeVolume by delta/1000, so the applied volume trails
	 * by one step. With delta 100, ten calls take it from 1.0 to 0, and the call that reaches 0
	 * pauses the music.
	 */
	public static void fadeOut(float delta, float dt) {
		if (fadeVolume <= 0.0F)
			return;
		MusicPlayer.setVolume(fadeVolume);
		fadeVolume -= delta / 1000.0F;
		if (fadeVolume <= 0.0F) {
			MusicPlayer.pause();
		}
	}

	/**
	 * Rises by delta/2500 per call, so with delta 100 it takes 25 calls to climb from 0 to 1.0. A
	 * call at or below 0 clamps to 0 and resumes the music without setting the volume.
	 */
	public static void fadeIn(float delta, float dt) {
		if (fadeVolume >= 1.0F)
			return;
		if (fadeVolume <= 0.0F) {
			fadeVolume = 0.0F;
			MusicPlayer.resume();
		} else {
			MusicPlayer.setVolume(fadeVolume);
		}
		fadeVolume += delta / 2500F;
	}

	/**
	 * lastPlayTime is stamped whenever sound is enabled, even if nothing ends up playing. If the
	 * pool is not initialized yet, the request goes to a DelayedSoundPlay thread. If it is
	 * initialized but a field is null, the request is dropped.
	 */
	public static void playSample(int sample, boolean looping) {
		if (PreferenceStore.isSoundEnabled(context)) {
			lastPlayTime = System.currentTimeMillis();
			if (soundPool != null && streamIds != null && sampleIds != null
					&& initialized) {
				pendingSample = sample;
				SoundManager.looping = looping;
				lastPlayUptime = SystemClock.uptimeMillis();
				try {
					// Looks up the loaded sound id for the sample and plays it at volume on both
					// channels with priority 1. The loop count is -1 (repeat until stopped) when
					// looping and 0 (play once), at normal rate. The returned stream id is stored
					// under the sample index.
					streamIds[sample] = soundPool.play((Integer) sampleIds
							.get(pendingSample), volume, volume, 1,
							SoundManager.looping ? -1 : 0, 1.0F);
				} catch (Exception e) {
					Log.w(TAG, "Error playing sample " + sample);
					e.printStackTrace();
				}
				// pendingSample is only non-negative while the play call above is in progress.
				pendingSample = -1;
			} else if (!initialized) {
				(new Thread(new DelayedSoundPlay(sample, looping))).start();
			}
		}
	}

	public static void playOnce(int sample) {
		playSample(sample, false);		
	}

	/**
	 * Pauses all 128 stream slots and zeroes them, so isPlaying reports false for every sample
	 * afterwards.
	 */
	public static void pauseStreams() {
		if (soundPool != null) {
			for (int i = 0; i < 128; i++) {
				soundPool.pause(streamIds[i]);
				streamIds[i] = 0;
			}

		}
	}

	/**
	 * Stops every stream and releases the pool. It also clears initialized, so later playSample
	 * calls go to DelayedSoundPlay instead of the pool.
	 */
	public static void releaseSoundPool() {
		if (soundPool != null) {
			for (int i = 0; i < 128; i++) {
				soundPool.stop(streamIds[i]);
			}

			soundPool.release();
			soundPool = null;
			pendingSample = -1;
			initialized = false;
		}
	}

	public static void releaseAll() {
		releaseSoundPool();
		MusicPlayer.stop();
	}

    public static void onPause() {
        if (soundPool != null) {
            // SoundPool.autoPause and autoResume exist only from SDK 8, and the calls go through
            // CompatibilityWrapper. Older devices release the pool and stop the music instead.
            if (Build.VERSION.SDK_INT >= 8) {
                CompatibilityWrapper.autoPause(soundPool);
            } else {
                releaseSoundPool();
                MusicPlayer.stop();
            }            
        }
    }

    public static void onResume() {
        // After the pre-SDK 8 release in onPause, soundPool is null, so nothing is resumed here.
        if (soundPool != null && Build.VERSION.SDK_INT >= 8) {
            CompatibilityWrapper.autoResume(soundPool);
        }
    }

	public static void setRate(int sample, float rate) {
		if (soundPool != null) {
			soundPool.setRate(streamIds[sample], rate);
		}
	}

	public static boolean isPlaying(int sample) {
		// Reads only the stored stream id and never asks SoundPool. A non-zero slot counts as
		// playing until pauseStreams zeroes it.
		return initialized && streamIds != null && streamIds[sample] != 0;
	}

	public static void resetFade(float f) {
		// Restores full music volume and resets fadeVolume, so the next fadeOut starts from 1.0.
		fadeVolume = 1.0F;
		MusicPlayer.setVolume(1.0F);
	}

	public static void setVolume(int sample, float vol) {
		if (soundPool != null)
			soundPool.setVolume(streamIds[sample], vol, vol);
	}

	public static long lastPlayTime;
	private static final String TAG = SoundManager.class.getSimpleName();
	/**
	 * Indexed by sample number. Entries of -1 have no raw resource attached.
	 */
	public static int sampleResIds[] = {
			-1, R.raw.tires_1, R.raw.gearchange, R.raw.nitro,
			R.raw.bov0, R.raw.turbo_0, R.raw.engine_0_start,
			-1, -1, -1,
			-1
	};
	static SoundPool soundPool;
	/**
	 * Indexed by sample number. The pause and stop loops walk 128 slots.
	 */
	static int streamIds[];
	static HashMap sampleIds;
	static int lastStreamId = -1;
	private static long lastPlayUptime;
	private static int pendingSample = -1;
	private static boolean looping;
	static SoundPool tempPool = null;
	/**
	 * The same volume is used for the left and right channels of every sample play.
	 */
	private static float volume = 1.0F;
	private static float fadeVolume = 1.0F;
	public static float fadeRate = 0.1F;
	private static long lastStopTime = -1L;
	static Context context;
	public static boolean initialized;

}
