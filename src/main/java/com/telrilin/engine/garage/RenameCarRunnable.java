/*
 * Shows the rename dialog for the tile's car, with a callback that updates the tile once the
 * dialog completes.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.dialogs.CarNameDialogs;

final class RenameCarRunnable implements Runnable {
    final RenameButton button;

    RenameCarRunnable(RenameButton renameButton) {
        this.button = renameButton;
    }

    @Override
    public final void run() {
        RenameConfirmCallback renameConfirmCallback = new RenameConfirmCallback(this);
        CarNameDialogs.createRenameCarDialog(this.button.item.car, renameConfirmCallback).show();
    }
}
