/*
 * Switches the garage to the car list menu and passes the GarageScreen class to that menu.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class OpenCarDetailAction implements ContentBuilder {

    final GarageScreen garage;

    OpenCarDetailAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.gameState.switchScreen(new CarListMenu(GarageScreen.class), false);
    }
}
