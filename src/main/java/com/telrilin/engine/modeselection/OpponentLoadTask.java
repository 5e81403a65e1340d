/*
 * Worker-thread task that fetches an opponent's race data, builds a RaceSession from it and either
 * starts the race or, for bet races, opens a dialog with three stakes. Every failure is reported
 * by posting an ErrorNoticeTask to the engine handler instead of touching the UI from this thread.
 * It clears the owner's loading flag as soon as the fetch returns, so a new load can begin while
 * the result is still being handled.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Engine;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.RaceSession;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.DrrragRacing.menus.MainMenu;

final class OpponentLoadTask
implements Runnable {
    final OpponentLoader owner;
    private final int difficulty;
    private final int mode;
    private final int slot;

    OpponentLoadTask(OpponentLoader opponentLoader, int n, int n2, int n3) {
        this.owner = opponentLoader;
        this.difficulty = n;
        this.mode = n2;
        this.slot = n3;
    }

    public final void run() {
        // Integer division runs before the multiply, so the key steps by 400 per whole distance
        // unit. A difficulty of two units gives 800, and a bet race then fetches key 801.
        int n4 = this.difficulty / Distances.DISTANCE_UNIT * 400;
        int n5 = this.mode == 2 ? n4 + 1 : n4;
        byte[] carBytes = GameView.fetchOpponentData(this.slot, n5);
        // The flag is cleared before any checks, so every failure path below also lets the next
        // load start.
        this.owner.loading = false;
        RaceSession raceSession = new RaceSession();
        // Mode 0 or 1 gives 3 * 300 * (slot + 1), so slot 2 gives 2700. Mode 2 gives a prize of 0,
        // and its reward of 0 is replaced later by BetCallback.
        raceSession.prizeBonus = (int)OpponentLoader.prizeFor(this.mode, this.slot);
        raceSession.respectPoints = (int)OpponentLoader.rewardFor(this.mode, this.slot);
        if (this.mode == 1) {
            raceSession.isRandomBattle = true;
        }
        if (this.mode == 2) {
            raceSession.isBetRace = true;
        }
        // No data is reported the same way as RESULT_OWN_CAR.
        if (carBytes == null) {
            this.owner.engine.getHandler().post(new ErrorNoticeTask(this.owner, GameView.getStringResource(R.string.TXT_NO_OPPONENT_FOUND)));
        } else {
            // Any result other than the three checked below counts as success and moves on to
            // loading the session.
            int result = raceSession.parseGhostData(carBytes, this.owner.engine);
            if (result == RaceSession.RESULT_FAILED) {
                this.owner.engine.getHandler().post(new ErrorNoticeTask(this.owner, GameView.getStringResource(R.string.TXT_OPPONENT_DATA_BROKEN)));
            } else if (result == RaceSession.RESULT_READ_ERROR) {
                this.owner.engine.getHandler().post(new ErrorNoticeTask(this.owner, GameView.getStringResource(R.string.TXT_OPPONENT_HAS_NEWER_VERSION)));
            } else if (result == RaceSession.RESULT_OWN_CAR) {
                this.owner.engine.getHandler().post(new ErrorNoticeTask(this.owner, GameView.getStringResource(R.string.TXT_NO_OPPONENT_FOUND)));
            } else {
                try {
                    int n6 = raceSession.load(this.owner.engine);
                    // load must return the requested slot. On a mismatch the data is reported as
                    // broken, and the method returns without starting a race.
                    if (this.slot != n6) {
                        this.owner.engine.getHandler().post(new ErrorNoticeTask(this.owner, GameView.getStringResource(R.string.TXT_OPPONENT_DATA_BROKEN)));
                        return;
                    }
                }
                catch (Exception exception) {
                    // An exception from load is only printed, and execution goes on to set up the
                    // race with the session as it stands.
                    exception.printStackTrace();
                }
                raceSession.setRaceMode(this.difficulty);
                // Bet races keep the distance and record under the race mode one step above it,
                // matching the key + 1 fetch.
                if (this.mode == 2) {
                    raceSession.setRaceMode(raceSession.getRaceDistance() + 1);
                } else {
                    // Non-bet races set their distance equal to the race mode that was just set.
                    raceSession.setRaceDistance(raceSession.getRaceMode());
                }
                if (this.mode == 2) {
                    Dialog2 dialog2 = new Dialog2(Engine.instance, this.owner.engine, GameView.getStringResource(R.string.TXT_BET_AND_RACE_SMALL), GameView.getStringResource(R.string.TXT_BET_AND_RACE_MSG));
                    // Stakes use the mode 0 reward for this slot whatever the current mode, scaled
                    // by 1, 3 and 5. Slot 2 gives 3, 9 and 15 RP, and BetCallback turns the chosen
                    // stake into a reward of twice the stake.
                    int n7 = (int)(OpponentLoader.rewardFor(0, this.slot) * OpponentLoader.betMultipliers[0]);
                    int n8 = (int)(OpponentLoader.rewardFor(0, this.slot) * OpponentLoader.betMultipliers[1]);
                    int n9 = (int)(OpponentLoader.rewardFor(0, this.slot) * OpponentLoader.betMultipliers[2]);
                    // All three buttons share the same RaceSession, so whichever bet is chosen
                    // writes its respectPoints and upgradeCount into that one session before the
                    // race starts.
                    dialog2.addButton(new MenuButton(String.valueOf(GameView.getStringResource(R.string.TXT_BET)) + " " + n7 + " " + GameView.getStringResource(R.string.TXT_RP), Engine.instance, this.owner.engine, new BetCallback(this.owner, n7, raceSession, 0, (byte)0), true));
                    dialog2.addButton(new MenuButton(String.valueOf(GameView.getStringResource(R.string.TXT_BET)) + " " + n8 + " " + GameView.getStringResource(R.string.TXT_RP), Engine.instance, this.owner.engine, new BetCallback(this.owner, n8, raceSession, 1, (byte)0), true));
                    dialog2.addButton(new MenuButton(String.valueOf(GameView.getStringResource(R.string.TXT_BET)) + " " + n9 + " " + GameView.getStringResource(R.string.TXT_RP), Engine.instance, this.owner.engine, new BetCallback(this.owner, n9, raceSession, 2, (byte)0), true));
                    Engine.instance.setDialog(dialog2);
                } else {
                    // Modes other than 2 start the race at once, with no dialog.
                    this.owner.engine.switchScreen(raceSession, false);
                    MainMenu.requestAdRefresh(false);
                }
            }
        }
    }
}
