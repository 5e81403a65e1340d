/*
 * Runnable that shows an OpponentSearch message as a two-second toast on the thread of the engine
 * handler it is posted to.
 */
package com.telrilin.engine.modeselection;

final class NoticeTask
implements Runnable {
    final OpponentSearch owner;
    private final String message;

    NoticeTask(OpponentSearch opponentSearch, String string) {
        this.owner = opponentSearch;
        this.message = string;
    }

    public final void run() {
        this.owner.engine.showToast(this.message, null, 2000);
    }
}
