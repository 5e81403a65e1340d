/*
 * Refreshes the car list once the sell dialog completes.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.DrrragRacing.menus.dialogs.Callback;

final class DeleteConfirmCallback implements Callback {
    private final GameView gameView;
    final DeleteCarRunnable runnable;

    DeleteConfirmCallback(DeleteCarRunnable deleteCarRunnable, GameView view) {
        this.runnable = deleteCarRunnable;
        this.gameView = view;
    }

    /**
     * Header cash and RP are updated first. The list is then cleared before being refilled from
     * the game view's cars, so no duplicates remain, and the current page is redrawn from the new
     * list.
     */
    @Override
    public final void onComplete() {
        this.runnable.button.item.owner.slider.updateValues(this.gameView.getCash(), this.gameView.getRp());
        this.runnable.button.item.owner.cars.clear();
        this.runnable.button.item.owner.cars.addAll(MainMenu.instance.getGameView().getCars());
        this.runnable.button.item.owner.showPage(this.runnable.button.item.owner.currentPage);
    }
}
