/*
 * Posts ShowMainMenuDialogRunnable to the game state's handler, so the dialog is shown by the
 * handler's thread and not during build.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class ShowDialogAction implements ContentBuilder {

    final GarageScreen garage;

    ShowDialogAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.gameState.getHandler().post(new ShowMainMenuDialogRunnable(this));
    }
}
