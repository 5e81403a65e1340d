/*
 * Posted by the tournament loader when a random tournament's vehicle string can't be used: it logs
 * that raw string and shows the version error toast for 4000 ms.
 */
package com.telrilin.engine.garage;

import android.util.Log;

import com.telrilin.DrrragRacing.R;

final class VersionErrorRunnable implements Runnable {
    private final String carData;
    final TournamentLoader loader;

    VersionErrorRunnable(TournamentLoader l, String s) {
        this.loader = l;
        this.carData = s;
    }

    @Override
    public final void run() {
        Log.w("car", "car data: " + this.carData);
        this.loader.screen.gameEngine.showToast(GameView.getStringResource(R.string.TXT_GAVE_VERSIN_ERR), null, 4000);
    }
}
