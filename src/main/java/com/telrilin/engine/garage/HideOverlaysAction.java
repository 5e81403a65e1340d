/*
 * Tells the car info panel and then the stats panel to apply their colours; nothing else in the
 * garage changes.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class HideOverlaysAction implements ContentBuilder {

    final GarageScreen garage;

    HideOverlaysAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.carInfoPanel.applyColors();
        garage.statsPanel.applyColors();
    }
}
