/*
 * Opens the online league screen, with a 60-second limit between failed attempts. Without a player
 * name it shows a dialog instead. All messages are posted to the engine handler as toasts.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.ProLeagueScreen;

public final class OpponentSearch {
    final GameContext engine;
    private long lastRequestTime;

    public OpponentSearch(GameContext gameContext) {
        this.lastRequestTime = 0L;
        this.engine = gameContext;
    }

    public final void startSearch() {
        if (this.engine.hasPlayerName()) {
            // This is true when the last attempt that was not reset is under 60 s old. For
            // example, after a failed attempt at t, a retry at t + 30 s is refused and one at t +
            // 61 s is tried.
            boolean bl = System.currentTimeMillis() - this.lastRequestTime < 60000L;
            String string = GameView.getStringResource(R.string.TXT_SERVER_BUSY_TRY_LATER);
            // The connecting toast is posted on every call that has a player name, even when the
            // busy message follows straight after.
            this.showMessage(GameView.getStringResource(R.string.TXT_CONNECTING));
            if (bl) {
                this.showMessage(string);
            } else {
                // The time is stamped before the network check, so an attempt that fails on the
                // network blocks retries for 60 s.
                this.lastRequestTime = System.currentTimeMillis();
                if (GameView.isNetworkReady()) {
                    ProLeagueScreen league = new ProLeagueScreen();
                    this.engine.switchScreen(league, false);
                    // After a successful open the time is reset to 0, so the next search is never
                    // throttled.
                    this.lastRequestTime = 0L;
                } else {
                    this.showMessage(string);
                }
            }
        } else {
            this.engine.getHandler().post(new BusyDialogTask(this));
        }
    }

    private void showMessage(String string) {
        this.engine.getHandler().post(new NoticeTask(this, string));
    }
}
