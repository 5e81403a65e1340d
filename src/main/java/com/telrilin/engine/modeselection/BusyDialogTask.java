/*
 * Runnable that opens dialog 100 on the engine's context; OpponentSearch posts it to the engine
 * handler when no player name is set.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.menus.MainMenu;

final class BusyDialogTask
implements Runnable {
    final OpponentSearch owner;

    BusyDialogTask(OpponentSearch opponentSearch) {
        this.owner = opponentSearch;
    }

    /**
     * The context must be a MainMenu, otherwise this cast throws ClassCastException.
     */
    public final void run() {
        ((MainMenu)this.owner.engine.getContext()).showDialog(100);
    }
}
