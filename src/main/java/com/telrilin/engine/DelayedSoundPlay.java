/*
 * Waits up to one second, polling every 10 ms, for SoundManager to finish initializing, then plays
 * the sample; if initialization never completes, the sound is dropped.
 */
package com.telrilin.engine;

import android.os.SystemClock;

final class DelayedSoundPlay implements Runnable {
    private final int soundId;
    private final boolean loop;

    DelayedSoundPlay(int soundId, boolean loop) {
        this.soundId = soundId;
        this.loop = loop;
    }

    @Override
    public final void run() {
        long stopTime = SystemClock.elapsedRealtime() + 1000L;
        while (!SoundManager.initialized && SystemClock.elapsedRealtime() < stopTime) {
            SystemClock.sleep(10L);
        }

        if (SoundManager.initialized)
            SoundManager.playSample(soundId, loop);
    }
}
