/*
 * Removes one level from the part chosen in the car selector, then refreshes the car and both
 * views. A toast is posted when the car's level goes up.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class UpgradePartAction implements ContentBuilder {

    final GarageScreen garage;

    UpgradePartAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        int sel = garage.carSelector.getSelectedIndex();
        // Runs only while the part is above its base level. Example: level 3 over base 2 passes (2
        // >= 2), while level 2 over base 2 fails and nothing happens.
        if (garage.currentCar.getUpgradeLevels()[sel]-1 >= garage.currentCar.getBaseUpgrades()[sel]) {
            int prevLevel = garage.currentCar.getLevel();
            garage.gameState.removeUpgrade(garage.selectedIdx, sel);
            // Both the saved state and the local car array are decremented; setUpgrades then
            // receives the updated array, so getLevel reflects it.
            garage.currentCar.getUpgradeLevels()[sel]--;
            garage.currentCar.setUpgrades(garage.currentCar.getUpgradeLevels());
            garage.carWheelView.bindCar(garage.currentCar, renderer);
            garage.carSelector.bindCar(garage.currentCar, renderer);
            final int level = garage.currentCar.getLevel();
            // The toast shows the level from before the change and is posted through the handler.
            if (level > prevLevel) garage.gameState.getHandler().post(new LevelToastRunnable(this, prevLevel));
        }
    }
}
