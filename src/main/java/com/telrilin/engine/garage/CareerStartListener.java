/*
 * Starts the career race chosen on a CareerMenu when its race button fires. It reads the menu's
 * selectedIndex for the current stage and fills a RaceSession with the rewards, the race mode, the
 * stage and level, the opponent setup and the player's car, then switches to that session.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.CarRecord;
import com.telrilin.engine.hud.ContentBuilder;

final class CareerStartListener implements ContentBuilder {
    final CareerMenu menu;

    CareerStartListener( final CareerMenu careerMenu ) {
        this.menu = careerMenu;
    }

    @Override
    public final void build( final Renderer renderer ) {
        final CarRecord carRecord = GameView.raceStats.cars[GameView.raceStats.currentStage][this.menu.selectedIndex];
        final RaceSession raceSession = new RaceSession();
        // A first win pays the record's stored cash and respect; replays pay a fixed amount and no
        // respect.
        if (!GameView.raceStats.completed[GameView.raceStats.currentStage][this.menu.selectedIndex]) {
            raceSession.prizeBonus = carRecord.headerId;
            raceSession.respectPoints = carRecord.headerFlags;
        } else {
            // Replaying a completed race: fixed reward, doubled for the boss
            int n = (GameView.raceStats.currentStage + 2) * 300;
            // For the boss (index 4) the amount doubles, so stage 3 pays 3000 instead of 1500,
            // matching what CareerMenu displays.
            if (this.menu.selectedIndex == 4) {
                n *= 2;
            }
            raceSession.prizeBonus = n;
            raceSession.respectPoints = 0;
        }
        // The header size that set the distance label on the menu also sets the race mode here.
        raceSession.setRaceMode(carRecord.headerSize);
        raceSession.isCareerRace = true;
        raceSession.careerStage = GameView.raceStats.currentStage;
        raceSession.careerLevel = this.menu.selectedIndex;
        raceSession.raceSetupOverride = carRecord.spec;
        raceSession.raceSetup = this.menu.gameView.getSelectedCar();
        MainMenu.requestAdRefresh(false);
        this.menu.gameView.switchScreen(raceSession, false);
    }
}
