/*
 * Polls the server for this user's pending commands and applies them. Added money goes to
 * owner.cash, added points go through addRp and are reported to Flurry, and a rename request sets
 * a placeholder name. Each applied command shows a toast, and player data is saved once at the
 * end, only if any command applied.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.analytics.FlurryStats;
import com.game.api.UserApi;
import com.user.protocol.UserCommandsResponse;

final class ReceiveRewardsTask implements Runnable {
    final GameView owner;

    ReceiveRewardsTask(GameView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {

        try {
            // Records whether any command changed local state, so savePlayerData runs at most once
            // per poll.
            boolean saveData = false;
            UserCommandsResponse response = UserApi.getCommands(GameView.password);
            if (response.hasAddMoney()) {
                owner.cash += response.getAddMoney();
                owner.showToast(String.format(
                        GameView.getStringResource(R.string.TXT_RECEIVED_MONEY),
                        response.getAddMoney()));
                saveData = true;
            }
            if (response.hasAddAp()) {
                owner.addRp(response.getAddAp());
                FlurryStats.reportOfferComplete(response.getAddAp());
                owner.showToast(String.format(
                        GameView.getStringResource(R.string.TXT_RECEIVED_RP),
                        response.getAddAp()));
                saveData = true;
            }
            if (response.getNeedNewUsername()) {
                GameView.userName = "PleaseChangeName";
                owner.showToast("Please change name.");
                saveData = true;
            } if (saveData) {
                owner.savePlayerData();
            }
        } catch (Exception ex) {
        }
    }
}
