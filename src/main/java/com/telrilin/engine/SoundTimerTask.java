/*
 * A Timer task that plays a sample, looping or not, through SoundManager when the task fires.
 */
package com.telrilin.engine;

import java.util.TimerTask;

final class SoundTimerTask extends TimerTask {
    private int soundId = -1;
    private boolean loop = false;

    public SoundTimerTask(int soundId, boolean loop) {
        this.soundId = soundId;
        this.loop = loop;
    }

    @Override
    public final void run() {
        SoundManager.playSample(soundId, loop);
    }
}
