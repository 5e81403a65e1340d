/*
 * Applies the confirmed paint. Each panel that holds a colour is converted to RGB and stored on
 * the car in the car's 0..1.25 channel scale. The car is then saved, the two costs fixed when the
 * dialog was built are deducted, and the purchase is reported.
 */
package com.telrilin.engine.garage;

import android.graphics.Color;

import com.telrilin.analytics.FlurryStats;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.ContentBuilder;

import java.io.IOException;

/**
 * Writes the chosen panel colours into the car and reports the purchase. Its only construction is
 * from ApplyPaintAction's dialog, which is built only when getCar returned a car.
 */
final class ApplyPaintConfirmAction implements ContentBuilder {

    final ApplyPaintAction action;
    /**
     * Cost of the first panel as computed by ApplyPaintAction; zero means that panel was not
     * charged.
     */
    private final int firstCost;
    private final int secondCost;

    ApplyPaintConfirmAction(ApplyPaintAction action, int firstCost, int secondCost) {
        this.action = action;
        this.firstCost = firstCost;
        this.secondCost = secondCost;
    }

    @Override
    public final void build(Renderer r) {
        OwnedCar car = action.garage.gameState.getCar(action.garage.selectedIdx);
        if (action.garage.carInfoPanel.getHsvA() != null) {
            int col = Color.HSVToColor(action.garage.carInfoPanel.getHsvA());
            // Red, green and blue sit in bits 16-23, 8-15 and 0-7 of the packed colour. Each byte
            // is scaled so that 255 becomes 1.25 and 128 about 0.627.
            car.tuneA = (((col >> 16) & 0xff) / 255.0f) * 1.25f;
            car.tuneB = (((col >> 8) & 0xff) / 255.0f) * 1.25f;
            car.tuneC = ((col & 0xff) / 255.0f) * 1.25f;
        }
        if (action.garage.carInfoPanel.getHsvB() != null) {
            int col = Color.HSVToColor(action.garage.carInfoPanel.getHsvB());
            car.tuneD = (((col >> 16) & 0xff) / 255.0f) * 1.25f;
            car.tuneE = (((col >> 8) & 0xff) / 255.0f) * 1.25f;
            car.tuneF = ((col & 0xff) / 255.0f) * 1.25f;
        }
        action.garage.gameState.saveCar(car);
        // The costs are the ones fixed when the dialog was built; they are not recomputed from the
        // panels here.
        action.garage.gameState.spendRp(firstCost + secondCost);
        try {
            final Car carSpec = action.garage.gameState.loadOwnedCar(null, car.slot);
            // The flags are passed second panel first, then first panel, each true only when that
            // panel was charged.
            FlurryStats.reportPaintBought(car.level, carSpec.getLevel(), secondCost != 0, firstCost != 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        r.closeDialog();
    }
}
