/*
 * Commits the garage's selected car to the game state, then opens the garage's next screen if one
 * is set.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.modeselection.ModeSelectionScreen;
import com.telrilin.engine.hud.ContentBuilder;

final class OpenSavedScreenAction implements ContentBuilder {

    final GarageScreen garage;

    OpenSavedScreenAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.gameState.selectCar(garage.selectedIdx);
        // The next screen is created by reflection. If that fails, the error is logged and mode
        // selection opens, as it does when no next screen is set.
        if (garage.nextScreen != null) {
            try {
                garage.gameState.switchScreen((MenuScreen) garage.nextScreen.newInstance(), false);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        garage.gameState.switchScreen(new ModeSelectionScreen(), false);
    }
}
