/*
 * Dialog button listener that switches to a new GarageScreen, passing false, and resets
 * menu.dialogType to -1.
 */
package com.telrilin.DrrragRacing.menus;

import android.content.DialogInterface;

import com.telrilin.engine.garage.GarageScreen;

final class DefaultCarClickListener implements
        DialogInterface.OnClickListener {
    final MainMenu menu;
    DefaultCarClickListener(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                int which) {
        menu.gameView.switchScreen(new GarageScreen(), false);
        menu.dialogType = -1;
    }
}
