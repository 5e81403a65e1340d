/*
 * Posted by the tournament loader through the engine's handler to show the user identification
 * error toast for 2000 ms.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;

final class UserIdentErrorRunnable implements Runnable {
    final TournamentLoader loader;

    UserIdentErrorRunnable(TournamentLoader l) {
        this.loader = l;
    }

    @Override
    public final void run() {
        this.loader.screen.gameEngine.showToast(GameView.getStringResource(R.string.TXT_USER_IDENT_ERR), null, 2000);
    }
}
