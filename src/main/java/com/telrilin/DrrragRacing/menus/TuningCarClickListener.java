/*
 * Dialog button listener that switches to a new TuningScreen, passing true, and resets
 * menu.dialogType to -1.
 */
package com.telrilin.DrrragRacing.menus;

import android.content.DialogInterface;

import com.telrilin.engine.garage.TuningScreen;

final class TuningCarClickListener implements
        DialogInterface.OnClickListener {
    final MainMenu menu;
    TuningCarClickListener(MainMenu menu) {
        this.menu = menu;
    }

    /**
     * Opens the tuning screen.
     */
    @Override
    public final void onClick(DialogInterface dialog,
                int which) {
        menu.gameView.switchScreen(new TuningScreen(), true);
        menu.dialogType = -1;
    }
}
