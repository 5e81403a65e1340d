/*
 * Shows a long toast with the level text followed by the level given at construction. For example,
 * level 4 gives that text, a space and "4".
 */
package com.telrilin.engine.garage;

import android.widget.Toast;

import com.telrilin.DrrragRacing.R;

final class LevelToastRunnable implements Runnable {

    final UpgradePartAction action;
    private final int level;

    LevelToastRunnable(UpgradePartAction action, int level) {
        this.action = action;
        this.level = level;
    }

    @Override
    public final void run() {
        // The level is appended as a number after a space.
        final String txt = GameView.getStringResource(R.string.TXT_CAR_BACK_AT_LEVEL) + " " + level;
        action.garage.gameState.showToast(txt, null, Toast.LENGTH_LONG);
    }
}
