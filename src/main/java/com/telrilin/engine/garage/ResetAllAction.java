/*
 * Puts the garage into colour-editing mode. The car wheel view is deactivated, the info and stats
 * panels are activated, and the left and right arrows are hidden. The main and back buttons are
 * disabled and the apply buttons are enabled.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.MenuButton;

import java.util.ArrayList;

final class ResetAllAction implements ContentBuilder {

    final GarageScreen garage;

    ResetAllAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.carWheelView.deactivate();
        garage.carInfoPanel.activate();
        garage.rightArrow.setVisible(false);
        garage.leftArrow.setVisible(false);
        garage.statsPanel.activate();
        for (MenuButton btn : (ArrayList<MenuButton>) garage.mainButtons) btn.disable();
        garage.backButton.disable();
        for (MenuButton btn : (ArrayList<MenuButton>) garage.applyButtons) btn.enable();
    }
}
