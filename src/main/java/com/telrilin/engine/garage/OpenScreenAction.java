/*
 * Switches from the garage to a new tuning screen; the garage reference is used only to reach the
 * game state.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class OpenScreenAction implements ContentBuilder {

    final GarageScreen garage;

    OpenScreenAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.gameState.switchScreen(new TuningScreen(), false);
    }
}
