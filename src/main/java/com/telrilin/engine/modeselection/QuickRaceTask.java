/*
 * Content builder behind the race button. It works out the level of the selected car and asks a
 * long-lived OpponentLoader for an opponent using the owning screen's current mode settings.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.hud.ContentBuilder;

final class QuickRaceTask
implements ContentBuilder {
    final RaceStartListener owner;
    private final GameContext engine;
    private OpponentLoader loader;

    QuickRaceTask(RaceStartListener raceStartListener, GameContext gameContext) {
        this.owner = raceStartListener;
        this.engine = gameContext;
        // The loader is created on the first build and then kept, so its loading flag lasts across
        // taps and a second tap during a load is ignored.
        this.loader = null;
    }

    public final void build(Renderer renderer) {
        int n = 0;
        if (this.loader == null) {
            this.loader = new OpponentLoader(this.engine);
        }
        try {
            CarSpec carSpec = this.engine.getSelectedCar();
            Car car = this.engine.loadCar(renderer, carSpec.level);
            // The level is read only after the spec's upgrades are applied, so it reflects the
            // upgraded car.
            car.setUpgrades(carSpec.toIntArray());
            n = car.getLevel();
        }
        catch (Exception exception) {
            // If any step fails, the level stays 0, and the load below still runs for slot 0.
            exception.printStackTrace();
        }
        int difficulty = this.owner.owner.difficulty;
        // OpponentLoader maps these to the task's mode, slot and difficulty, so trackMode is what
        // sets the fetch key and the race mode.
        this.loader.load(this.owner.owner.pvpMode, n, this.owner.owner.trackMode);
    }
}
