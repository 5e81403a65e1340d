/*
 * Toggles the display mode of the stats panel and then the car info panel, so each press flips
 * both together.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class ShowOverlaysAction implements ContentBuilder {

    final GarageScreen garage;

    ShowOverlaysAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.statsPanel.toggleMode();
        garage.carInfoPanel.toggleMode();
    }
}
