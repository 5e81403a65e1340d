/*
 * Activates the car selector, disables the main and back buttons and enables the install buttons.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.MenuButton;

import java.util.ArrayList;

final class ResetScreenAction implements ContentBuilder {

    final GarageScreen garage;

    ResetScreenAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.carSelector.activate();
        // The main and back buttons are disabled before the install buttons are enabled.
        for (MenuButton btn : (ArrayList<MenuButton>) garage.mainButtons) btn.disable();
        garage.backButton.disable();
        for (MenuButton btn : (ArrayList<MenuButton>) garage.installButtons) btn.enable();
    }
}
