/*
 * After a rename completes, copies the car's current carName into the tile's name text; the
 * sprites and price are left as they were.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.dialogs.Callback;

final class RenameConfirmCallback implements Callback {
    final RenameCarRunnable runnable;

    RenameConfirmCallback(RenameCarRunnable renameCarRunnable) {
        this.runnable = renameCarRunnable;
    }

    @Override
    public final void onComplete() {
        this.runnable.button.item.nameText.setText(this.runnable.button.item.car.carName);
    }
}
