/*
 * Runnable that asks the main menu's offer list to refresh, which OfferAdProvider handles by
 * enabling the app circle.
 */
package com.telrilin.DrrragRacing.menus;

final class MenuRefreshTask implements Runnable {
    final MainMenu menu;

    MenuRefreshTask(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        this.menu.offerList.refresh();
    }
}
