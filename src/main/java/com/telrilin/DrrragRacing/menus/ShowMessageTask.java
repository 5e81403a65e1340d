/*
 * Runnable wrapper that shows text as a toast through menu.gameView.showToast, so the call can run
 * wherever the task is posted.
 */
package com.telrilin.DrrragRacing.menus;

final class ShowMessageTask implements Runnable {
    final MainMenu menu;
    private final String text;
    ShowMessageTask(MainMenu menu, String text) {
        this.menu = menu;
        this.text = text;
    }

    @Override
    public final void run() {
        menu.gameView.showToast(text, null, 0);
    }
}
