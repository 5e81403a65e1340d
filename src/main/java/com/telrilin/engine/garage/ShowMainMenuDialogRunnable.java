/*
 * Asks the activity to show dialog 105. The context must be a MainMenu, or the cast throws
 * ClassCastException.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;

final class ShowMainMenuDialogRunnable implements Runnable {

    final ShowDialogAction action;

    ShowMainMenuDialogRunnable(ShowDialogAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        ((MainMenu) action.garage.gameState.getContext()).showDialog(105);
    }
}
