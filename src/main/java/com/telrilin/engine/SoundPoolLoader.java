/*
 * Plays one sound resource through a throwaway SoundPool shared in SoundManager. It first stops
 * and releases any previous pool, then creates a new one and loads the resource. Because loading
 * is asynchronous, it tries to play up to ten times, 100 ms apart, until a stream starts.
 */
package com.telrilin.engine;

import android.media.AudioManager;
import android.media.SoundPool;

final class SoundPoolLoader implements Runnable {
    private final int soundId;

    SoundPoolLoader(int soundId) {
        this.soundId = soundId;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void run() {
        int sid;
        try {
            // The previous pool's stream is stopped before release, so only one temporary sound
            // plays at a time.
            if (SoundManager.tempPool != null) {
                SoundManager.tempPool.stop(SoundManager.lastStreamId);
                SoundManager.tempPool.release();
                SoundManager.lastStreamId = -1;
                SoundManager.tempPool = null;
            }

            SoundManager.tempPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            sid = SoundManager.tempPool.load(SoundManager.context.getApplicationContext(), soundId, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        // The sample loads asynchronously, so playback is retried until it starts
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(100L);

                // Another loader may have released the pool in the meantime; in that case this
                // attempt gives up.
                if (SoundManager.tempPool == null) {
                    break;
                }

                int streamId = SoundManager.tempPool.play(sid, 1.0F, 1.0F, 1, 0, 1.0F);
                SoundManager.lastStreamId = streamId;

                // SoundPool returns stream id 0 while the sample is not ready, so only a positive
                // id ends the retries.
                if (streamId > 0) {
                    break;
                }
            } catch (Exception ex) {
                // ignored, the next pass tries again
            }
        }
    }
}
