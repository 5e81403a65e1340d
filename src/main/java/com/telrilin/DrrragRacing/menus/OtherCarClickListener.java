/*
 * Dialog button listener that switches to a new RpShopScreen, passing true, and resets
 * menu.dialogType to -1.
 */
package com.telrilin.DrrragRacing.menus;

import android.content.DialogInterface;

import com.telrilin.engine.garage.RpShopScreen;

final class OtherCarClickListener implements
        DialogInterface.OnClickListener {
    final MainMenu menu;
    OtherCarClickListener(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                int which) {
        menu.gameView.switchScreen(new RpShopScreen(), true);
        menu.dialogType = -1;
    }
}
