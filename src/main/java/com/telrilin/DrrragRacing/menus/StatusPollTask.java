package com.telrilin.DrrragRacing.menus;

import android.os.SystemClock;

/**
 * Blocks for 10 seconds between refreshes and loops until noAds is set, so it belongs on a
 * background thread.
 */
final class StatusPollTask implements Runnable {
    final MainMenu menu;
    StatusPollTask(MainMenu menu) {
        this.menu = menu;
    }

    /**
     * Refreshes the current ad every 10 seconds until ads are disabled.
     */
    @Override
    public final void run() {
        for (;;) {
            if (MainMenu.noAds) {
                return;
            }
            // While adMode is -1 nothing is refreshed, but the loop keeps polling every 10
            // seconds.
            if (MainMenu.adMode != -1) {
                MainMenu.showAd(MainMenu.adMode, false);
            }
            SystemClock.sleep(10000L);
        }
    }
}
