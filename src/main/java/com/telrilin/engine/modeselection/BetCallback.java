package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.RaceSession;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Action behind one stake button in the bet-and-race dialog.
 */
final class BetCallback
implements ContentBuilder {
    final OpponentLoader owner;
    private final int bet;
    private final RaceSession opponentCar;
    private final int betIndex;

    private BetCallback(OpponentLoader opponentLoader, int n, RaceSession raceSession, int n2) {
        this.owner = opponentLoader;
        this.bet = n;
        this.opponentCar = raceSession;
        this.betIndex = n2;
    }

    /**
     * The byte argument is ignored.
     */
    BetCallback(OpponentLoader opponentLoader, int n, RaceSession raceSession, int n2, byte by) {
        this(opponentLoader, n, raceSession, n2);
    }

    /**
     * Rejects the bet only when getRp() is below the stake, so an equal value is accepted. On
     * acceptance the session's respectPoints become twice the stake (18 gives 36). upgradeCount
     * records the button index, 0..2.
     */
    public final void build(Renderer renderer) {
        if (this.owner.engine.getRp() < this.bet) {
            this.owner.engine.getHandler().post(new ErrorNoticeTask(this.owner, GameView.getStringResource(R.string.TXT_NOT_RP_FOR_BET)));
        } else {
            this.owner.engine.spendRp(this.bet);
            this.opponentCar.respectPoints = this.bet * 2;
            this.opponentCar.upgradeCount = this.betIndex;
            renderer.closeDialog();
            this.owner.engine.switchScreen(this.opponentCar, false);
            MainMenu.requestAdRefresh(false);
        }
    }
}
