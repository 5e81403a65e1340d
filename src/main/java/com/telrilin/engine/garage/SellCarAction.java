/*
 * Shows the sell dialog for the current car. When selling is allowed, the dialog names the car and
 * price and offers OK, which runs ConfirmSellAction. Otherwise it shows a notice with only a
 * Cancel button.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;

final class SellCarAction implements ContentBuilder {

    final GarageScreen garage;

    SellCarAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        // The sale price is 75% of the total price minus the price value, truncated. Example:
        // 20000 and 4000 give 16000 * 0.75 = 12000.
        int price = (int) ((garage.currentCar.getTotalPrice() - garage.currentCar.getPriceValue()) * 0.75f);
        // getCars holds the owned cars (ConfirmSellAction casts them to OwnedCar). Selling needs
        // at least two, so one car always remains.
        boolean canSell = garage.gameState.getCars().size() > 1;
        // The title, message and button all follow canSell, so the refusal dialog never shows a
        // price.
        Dialog2 dlg = new Dialog2(renderer, garage.gameState,
                canSell ? GameView.getStringResource(R.string.TXT_SELL_CAR) : GameView.getStringResource(R.string.TXT_CANT_SELL),
                canSell ?
                        String.format(GameView.getStringResource(R.string.TXT_SELL_FOR_CREDITS), garage.currentCar.getCarTitle(), price) :
                        GameView.getStringResource(R.string.TXT_SELL_CAR_NOTICE));
        if (canSell) {
            dlg.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_OK), renderer, garage.gameState,
                    new ConfirmSellAction(this, price), true));
        } else {
            dlg.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_CANCEL), renderer, garage.gameState,
                    new CancelSellAction(this), true));
        }
        renderer.setDialog(dlg);
    }
}
