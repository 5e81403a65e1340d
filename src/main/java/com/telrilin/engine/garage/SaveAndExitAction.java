/*
 * Dialog action that commits the tuning setup held in TuningScreen.sharedSetup, reports the
 * purchase and returns to the garage.
 */
package com.telrilin.engine.garage;

import com.telrilin.analytics.FlurryStats;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.hud.ContentBuilder;

import java.io.IOException;

final class SaveAndExitAction implements ContentBuilder {
    private final int index;
    final TuningScreen owner;

    SaveAndExitAction(TuningScreen m, int index) {
        this.owner = m;
        this.index = index;
    }

    @Override
    public final void build(Renderer r) {
        // Passes 0 and the stored index to spendCashAndRp before the setup is stored and saved.
        this.owner.engine.spendCashAndRp(0, this.index);
        TuningScreen.storeSetup(this.owner);
        TuningScreen.sharedSetup.inUse = true;
        this.owner.engine.saveCar(TuningScreen.sharedSetup);
        try {
            // The saved car is reloaded only to read its level for the report; a load failure is
            // printed and leaves the save in place.
            Car c = this.owner.engine.loadOwnedCar(null, TuningScreen.sharedSetup.slot);
            FlurryStats.reportTuningBought(TuningScreen.sharedSetup.type, c.getLevel());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The shared setup is cleared only after its slot and type were read above; the garage
        // screen then replaces this one.
        TuningScreen.sharedSetup = null;
        this.owner.engine.switchScreen(new GarageScreen(), false);
        r.closeDialog();
    }
}
