package com.telrilin.DrrragRacing.menus;

/**
 * Blocks for 10 seconds between refreshes and loops until noAds is set or MainMenu interrupts
 * it, so it belongs on a background thread.
 */
final class StatusPollTask implements Runnable {
    final MainMenu menu;
    StatusPollTask(MainMenu menu) {
        this.menu = menu;
    }

    /**
     * Refreshes the current ad every 10 seconds until ads are disabled or the activity is gone.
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
            // interruptible, so MainMenu.onDestroy ends the thread; SystemClock.sleep ignores
            // interrupts (and under Robolectric only advances the fake clock, so it would spin)
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
