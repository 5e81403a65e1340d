/*
 * Replaces the current scene with a freshly built engine. run waits briefly for the old scene to
 * stop, disposes the previous screen, builds an 800x480 Engine and lets nextScreen load into it.
 * It then swaps owner.scene and owner.currentScene and resumes the new engine.
 */
package com.telrilin.engine.garage;

import android.graphics.Color;
import android.os.SystemClock;

import com.telrilin.engine.Engine;
import com.telrilin.engine.Renderer;

final class LoadingScreenTask implements Runnable {
    final GameView owner;
    private final  MenuScreen previousScreen;
    private final int loadingDuration;
    private final  boolean keepPrevious;
    private final MenuScreen nextScreen;

    LoadingScreenTask(final GameView owner, final MenuScreen previous, final boolean flag, final int duration, final MenuScreen next) {
        this.owner = owner;
        previousScreen = previous;
        keepPrevious = flag;
        loadingDuration = duration;
        nextScreen = next;
    }

    @Override
    public final void run() {
        try {
            if (owner.currentScene != null && previousScreen != null) {
                final long servertime = SystemClock.elapsedRealtime();
                // Polls every 5 ms while the old scene is still running, but gives up after 100
                // ms, so dispose can run on a scene that has not stopped.
                for (; owner.currentScene.isRunning()
                        && SystemClock.elapsedRealtime() < servertime + 100L;) {
                    SystemClock.sleep(5L);
                }

                previousScreen.dispose();
            }

            final Renderer newScene = new Engine(
                    owner.getContext(), owner.getHolder(), 800, 480);
            newScene.setLoadingTime(keepPrevious, loadingDuration);
            newScene.setListener(owner);
            newScene.setLoadingImage("graphics/loading.jpg");
            newScene.setBackground(Color.GRAY);
            nextScreen.load(newScene, owner.getContext(), owner);
            // The old engine is paused only after the new screen has finished loading, and the
            // owner fields are swapped before resume is called on the new engine.
            if (owner.currentScene != null)
                owner.currentScene.pause();
            owner.scene = nextScreen;
            owner.currentScene = newScene;

            owner.currentScene.resume();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
