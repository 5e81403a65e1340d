/*
 * Opens the brand list with GarageScreen as its back target, so pressing back there returns to the
 * garage instead of following the default rule.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class OpenGarageListAction implements ContentBuilder {

    final GarageScreen garage;

    OpenGarageListAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        GarageListScreen config = new GarageListScreen();
        config.withTarget(GarageScreen.class);
        garage.gameState.switchScreen(config, false);
    }
}
