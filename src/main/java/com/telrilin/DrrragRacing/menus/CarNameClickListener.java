/*
 * Confirm button of car-name dialog 105: it validates the typed name, stores it on the selected
 * car, saves player data and returns to the garage.
 */
package com.telrilin.DrrragRacing.menus;

import android.view.View;
import android.widget.EditText;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GarageScreen;
import com.telrilin.engine.garage.GameView;

final class CarNameClickListener implements View.OnClickListener {
    final MainMenu menu;
    private final EditText text;
    CarNameClickListener(MainMenu menu, EditText text) {
        this.menu = menu;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        final String name = text.getText().toString();
        // Names under two characters are rejected and the dialog stays open; "A" shows the
        // too-short message, while "Ab" is accepted.
        if (name.length() < 2) {
            menu.showMessage(GameView.getStringResource(R.string.TXT_CAR_NAME_TOO_SHORT));
        } else {
            // With no selected car the name is discarded and the screen is not switched, but
            // dialog 105 is still dismissed below.
            if (menu.gameView.getSelectedCar() != null) {
                menu.gameView.getSelectedCar().carName = name;
                menu.gameView.savePlayerData();
                menu.gameView.switchScreen(new GarageScreen(), false);
            }
            menu.dismissDialog(105);
        }
    }
}
