/*
 * Builds the in-game sell dialog for an owned car. The price comes from a catalog config with the
 * car's upgrades applied. With more than one car, the dialog offers the car for that price and OK
 * runs SellConfirmListener; otherwise it shows a notice whose Cancel only closes it.
 */
package com.telrilin.DrrragRacing.menus.dialogs;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Engine;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;

public final class SellCarDialogs {
	public static Dialog2 createSellCarDialog(final OwnedCar car, final Callback sellCallback) {
		final GameView game = MainMenu.instance.getGameView();
		// build the car's config to calculate the sell price
		Car config = car.initFromCatalog( game );
        // Upgrades are set before recalculate is called, and the price is read after both.
        config.setUpgrades( car.toIntArray() );
        config.recalculate();
        
        // Three quarters of getTotalPrice minus getPriceValue, truncated to int: 10000 and 4000
        // give 4500, and a difference of 1001 gives 750.
        final int price = (int)((config.getTotalPrice() - config.getPriceValue()) * 0.75f);
		// Selling needs more than one entry in game.getCars(). Otherwise only a notice is shown.
		final boolean canSell = game.getCars().size() > 1;
		Dialog2 dialog2 = new Dialog2(Engine.renderer, game, canSell?GameView.getStringResource(R.string.TXT_SELL_CAR):GameView.getStringResource(R.string.TXT_CANT_SELL),
				canSell?String.format(GameView.getStringResource(R.string.TXT_SELL_FOR_CREDITS), config.getCarTitle(),
						price)
				:GameView.getStringResource(R.string.TXT_SELL_CAR_NOTICE));
		if (canSell) {
			dialog2.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_OK), Engine.renderer, game, new SellConfirmListener(car,
					game, price, sellCallback), true));
		} else {
			dialog2.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_CANCEL), Engine.renderer, game, new SellCancelListener(),
					true));
		}
		return dialog2;
	}
	
}
