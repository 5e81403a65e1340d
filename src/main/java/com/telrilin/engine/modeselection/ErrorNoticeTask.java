/*
 * Runnable that shows a loader message as a two-second toast. OpponentLoadTask posts it to the
 * engine handler from its worker thread.
 */
package com.telrilin.engine.modeselection;

final class ErrorNoticeTask
implements Runnable {
    final OpponentLoader owner;
    private final String message;

    ErrorNoticeTask(OpponentLoader opponentLoader, String string) {
        this.owner = opponentLoader;
        this.message = string;
    }

    public final void run() {
        this.owner.engine.showToast(this.message, null, 2000);
    }
}
