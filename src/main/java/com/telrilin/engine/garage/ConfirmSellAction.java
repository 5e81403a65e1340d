/*
 * Completes a sale. The car is sold at the price fixed in the sell dialog, the garage's car list
 * is reloaded and sorted, and the picker is rebuilt. The slot chosen by slotAfterSale then becomes
 * the selected one.
 */
package com.telrilin.engine.garage;

import java.util.Arrays;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.ContentBuilder;

final class ConfirmSellAction implements ContentBuilder {

    final SellCarAction sellAction;
    private final int price;

    ConfirmSellAction(SellCarAction sellAction, int price) {
        this.sellAction = sellAction;
        this.price = price;
    }

    @Override
    public final void build(Renderer r) {
        // This is asked before sellCar, while selectedIdx still names the car being sold.
        int carIdx = sellAction.garage.gameState.slotAfterSale(sellAction.garage.selectedIdx);
        sellAction.garage.gameState.sellCar(sellAction.garage.carPicker.selectedCarId, price);
        sellAction.garage.carList = sellAction.garage.gameState.getCars();
        OwnedCar[] arr = (OwnedCar[]) sellAction.garage.carList.toArray(new OwnedCar[0]);
        // The cars are sorted by OwnedCar's natural ordering, then written back so carList keeps
        // that order.
        Arrays.sort(arr);
        sellAction.garage.carList.clear();
        for (OwnedCar car : arr) sellAction.garage.carList.add(car);
        // The picker is rebuilt before selecting, so the new slot index refers to the reloaded
        // list.
        sellAction.garage.carPicker.rebuildItems(r);
        sellAction.garage.selectCar(r, carIdx);
        sellAction.garage.carPicker.selectedCarId = carIdx;
        sellAction.garage.carPicker.selectedRow--;
        r.closeDialog();
    }
}
