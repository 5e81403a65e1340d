/*
 * Button callback for the shop's car list button: building it replaces the current screen with a
 * CarListMenu given the CarShopScreen class and the shop's filtered car list.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class CarListListener implements ContentBuilder {
    final CarShopScreen screen;

    CarListListener(CarShopScreen carshopscreen) {
        screen = carshopscreen;
    }

    @Override
    public final void build(Renderer ui) {
        GameContext gameContext = screen.game;
        CarListMenu carListMenu = new CarListMenu(CarShopScreen.class, screen.cars);
        gameContext.switchScreen(carListMenu, false);
    }
}
