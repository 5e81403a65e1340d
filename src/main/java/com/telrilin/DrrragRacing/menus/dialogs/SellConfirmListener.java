/*
 * Runs when the sale is confirmed: it moves the selection off the sold car if needed, sells the
 * car at the price fixed when the dialog was built, notifies the caller and closes the dialog.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.hud.ContentBuilder;

final class SellConfirmListener implements ContentBuilder {
	private final OwnedCar car;
	private final GameView game;
	private final int price;
	private final Callback sellCallback;

	SellConfirmListener(OwnedCar car, GameView game, int price,
			Callback sellCallback) {
		this.car = car;
		this.game = game;
		this.price = price;
		this.sellCallback = sellCallback;
	}
	
	@Override
	public final void build(Renderer renderer) {
		// When the sold car is the selected one, selectCar receives its slot index before the car
		// is removed.
		if (car.slot == game.getSelectedCar().slot) {
			int index = game.slotAfterSale(car.slot);
			game.selectCar(index);
		}
		// The price is the one shown in the dialog, not recomputed here.
		game.sellCar(car.slot, price);
		if ( sellCallback != null ) {
			sellCallback.onComplete();
		}
		renderer.closeDialog();
	}
}
