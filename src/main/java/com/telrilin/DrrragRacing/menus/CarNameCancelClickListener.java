/*
 * Cancel button of car-name dialog 105: it goes back to a new GarageScreen without storing any
 * name, then dismisses that dialog.
 */
package com.telrilin.DrrragRacing.menus;

import android.view.View;

import com.telrilin.engine.garage.GarageScreen;

final class CarNameCancelClickListener implements View.OnClickListener {
    final MainMenu menu;
    CarNameCancelClickListener(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.gameView.switchScreen(new GarageScreen(), false);
        menu.dismissDialog(105);
    }
}
