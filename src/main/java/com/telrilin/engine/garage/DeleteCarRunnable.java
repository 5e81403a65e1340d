/*
 * Runs from the game view's handler after a delete tap: it pairs a DeleteConfirmCallback with the
 * tile's car and installs the sell-car dialog on the global renderer.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.dialogs.Callback;
import com.telrilin.DrrragRacing.menus.dialogs.SellCarDialogs;
import com.telrilin.engine.Engine;

final class DeleteCarRunnable implements Runnable {
    private final GameView gameView;
    final DeleteButton button;

    DeleteCarRunnable(DeleteButton deleteButton, GameView view) {
        this.button = deleteButton;
        this.gameView = view;
    }

    @Override
    public final void run() {
        DeleteConfirmCallback deleteConfirmClallback = new DeleteConfirmCallback(this, this.gameView);
        Engine.renderer.setDialog(SellCarDialogs.createSellCarDialog(this.button.item.car, deleteConfirmClallback));
    }
}
