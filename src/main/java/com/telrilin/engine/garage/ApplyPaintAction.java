/*
 * Builds the paint confirmation dialog for the selected car. Each of the two colour panels is
 * charged only if it holds a colour that differs from the one saved on the car. If the combined
 * cost exceeds the player's race points, the dialog offers the points shop through
 * AddRacePointsAction. Otherwise it offers ApplyPaintConfirmAction, which receives both costs.
 */
package com.telrilin.engine.garage;

import android.graphics.Color;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.achievements.UpgradeTable;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;

final class ApplyPaintAction implements ContentBuilder {

    final GarageScreen garage;

    ApplyPaintAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer r) {
        OwnedCar car = garage.gameState.getCar(garage.selectedIdx);
        // Without a saved car no dialog is shown, so nothing can apply paint or reach the shop
        // from here.
        if (car != null) {
            // A cost stays 0 when its panel has no colour or an unchanged one, so leaving both
            // panels unchanged gives a total of 0.
            int mode1 = 0, mode2 = 0;
            if (garage.carInfoPanel.getHsvA() != null) {
                float[] hsv = new float[3];
                // Stored channels are scaled to 0..1.25, so they are mapped back to 0..255 before
                // the compare. Example: 1.25 gives 255 and 0.625 gives 127. Both sides are compared
                // as colours, as the palette's is stored: its HSV floats never come back from 8 bits.
                Color.colorToHSV(Color.rgb((int) (car.tuneA * 255.0f / 1.25f), (int) (car.tuneB * 255.0f / 1.25f), (int) (car.tuneC * 255.0f / 1.25f)), hsv);
                if (Color.HSVToColor(hsv) != Color.HSVToColor(garage.carInfoPanel.getHsvA()))
                {
                    // Each changed panel costs the same share of the car price. If that product is
                    // 500, changing both panels totals 1000.
                    mode1 = (int) (garage.currentCar.getPrice() * UpgradeTable.rateMin);
                }
            }

            if (garage.carInfoPanel.getHsvB() != null) {
                float[] hsv = new float[3];
                // The same conversion as the first panel, using the second trio of stored
                // channels.
                Color.colorToHSV(Color.rgb((int) (car.tuneD * 255.0f / 1.25f), (int) (car.tuneE * 255.0f / 1.25f), (int) (car.tuneF * 255.0f / 1.25f)), hsv);
                if (Color.HSVToColor(hsv) != Color.HSVToColor(garage.carInfoPanel.getHsvB()))
                {
                    mode2 = (int) (garage.currentCar.getPrice() * UpgradeTable.rateMin);
                }
            }

            Dialog2 dlg = new Dialog2(r, garage.gameState,
                    GameView.getStringResource(R.string.TXT_APPLY_PAINT),
                    String.format(GameView.getStringResource(R.string.TXT_APPLY_PAINT_MSG), mode1, mode2, mode1 + mode2));
            // The check is strict, so a total exactly equal to the player's points still allows
            // painting.
            if (mode1 + mode2 > garage.gameState.getRp()) { // если не хватает средств
                dlg.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_ADD_RP), r, garage.gameState, new AddRacePointsAction(this), true));
            } else {
                dlg.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_APPLY), r, garage.gameState,
                        new ApplyPaintConfirmAction(this, mode1, mode2), true));
            }
            r.setDialog(dlg);
        }
    }
}
