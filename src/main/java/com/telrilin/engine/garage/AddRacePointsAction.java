/*
 * Opens the race-points shop with the garage as the shop's target screen, then closes the paint
 * dialog this action was reached from.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class AddRacePointsAction implements ContentBuilder {

    final ApplyPaintAction action;

    AddRacePointsAction(ApplyPaintAction action) {
        this.action = action;
    }

    @Override
    public final void build(Renderer r) {
        final RpShopScreen settings = new RpShopScreen();
        // The shop is pointed back at the garage, so finishing a purchase there does not land on
        // another screen.
        settings.setTargetScreen(GarageScreen.class);
        action.garage.gameState.switchScreen(settings, false);
        r.closeDialog();
    }
}
