/*
 * Returns the garage from the sell list to its main state: the car picker is deactivated, the sell
 * buttons are disabled, and the main and back buttons are enabled again.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.MenuButton;

import java.util.ArrayList;

final class ClearListsAction implements ContentBuilder {

    final GarageScreen garage;

    ClearListsAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.carPicker.deactivate();
        // The raw lists are cast while iterating, so each element must be a MenuButton.
        for (MenuButton btn : (ArrayList<MenuButton>) garage.sellButtons) btn.disable();
        for (MenuButton btn : (ArrayList<MenuButton>) garage.mainButtons) btn.enable();
        garage.backButton.enable();
    }
}
