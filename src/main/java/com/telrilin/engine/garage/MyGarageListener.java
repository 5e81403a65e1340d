/*
 * Button callback used by the shop's garage button: building it switches the game from the shop to
 * a new GarageScreen, using the shop's game context.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class MyGarageListener implements ContentBuilder {
    final CarShopScreen screen;

    MyGarageListener(CarShopScreen carshopscreen) {
        screen = carshopscreen;
    }

    @Override
    public final void build(Renderer ui) {
        GameContext gamecontext = screen.game;
        GarageScreen garagescreen = new GarageScreen();
        gamecontext.switchScreen(garagescreen, false);
    }
}
