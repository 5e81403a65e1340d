/*
 * Action for the car shop's buy button, which chooses between three dialogs based on whether the
 * player can afford the selected car and whether this is the first visit. Affordability needs both
 * a cash check and an RP check. On a first visit the car is bought at once and a race button
 * leading to FirstRaceStep is offered. On later visits a confirmation dialog defers the purchase
 * to BuyCarStep. If the player cannot afford the car, an add-RP button leading to AddRpStep is
 * offered.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

final class FirstCarTutorial implements ContentBuilder {

	final CarShopScreen tutorial;

	FirstCarTutorial(CarShopScreen tutorial) {
		this.tutorial = tutorial;
	}

	public final void build(Renderer r) {
		// Cash and RP are logged before any purchase, so this event records the player's funds as
		// they were at the attempt.
		if (CarShopScreen.isFirstVisit(tutorial)) {
			@SuppressWarnings("unchecked")
			final HashMap<String, String> params = new HashMap();
			params.put("Car", tutorial.selectedCar.getCarTitle());
			params.put("Cash", "$" + tutorial.game.getCash());
			params.put("RP", "" + tutorial.game.getRp());
			FlurryAgent.onEvent("tutorial_firstcar_attempt", params);
		}

		// The net cash cost is getPrice() minus getPriceValue(), and getTierImage() is compared
		// against RP. For example, with price 5000, value 1000, cash 4500, tier image 10 and RP
		// 12, the checks are 4000 ≤ 4500 and 10 ≤ 12, so the car is affordable. If either check
		// fails, the code takes the add-RP branch.
		if ((tutorial.selectedCar.getPrice() - tutorial.selectedCar.getPriceValue()) <= tutorial.game.getCash()
				&& tutorial.selectedCar.getTierImage() <= tutorial.game.getRp()) {
			// On the first visit the purchase happens right away with no confirmation step, and
			// the same slot is saved under SELECTED_CAR_IDX and also selected.
			if (CarShopScreen.isFirstVisit(tutorial)) {
				OwnedCar s = tutorial.game.addCarToGarage(tutorial.selectedCar,
						(tutorial.selectedCar.getPrice() - tutorial.selectedCar.getPriceValue()), tutorial.selectedCar.getTierImage());
				PreferenceStore.putInt(tutorial.game.getContext(), "SELECTED_CAR_IDX", s.slot);
				tutorial.game.selectCar(s.slot);

				@SuppressWarnings("unchecked")
				final HashMap<String, String> params = new HashMap();
				// Cash and RP are read after addCarToGarage, unlike in the attempt event above.
				params.put("Car", tutorial.selectedCar.getCarTitle());
				params.put("Cash", "$" + tutorial.game.getCash());
				params.put("RP", "" + tutorial.game.getRp());
				FlurryAgent.onEvent("tutorial_firstcar_bought", params);
				Dialog2 dialog = new Dialog2(r, tutorial.game, GameView.getStringResource(R.string.TXT_TAKE_TO_TRACK), String.format(
						GameView.getStringResource(R.string.TXT_TAKE_TO_TRACK_MSG), new Object[] { tutorial.selectedCar.getCarTitle() }), true);
				// The race button hands this step to FirstRaceStep, which starts the preset
				// half-mile tutorial race.
				dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_RACE) + "!", r, tutorial.game, new FirstRaceStep(this), true));
				r.setDialog(dialog);
			} else {
				Dialog2 dialog;
				// A car with a positive tier image gets a message showing both its net cash cost
				// and its RP cost. Any other car gets the second message, which is built from only
				// the title and getPrice().
				if (tutorial.selectedCar.getTierImage() > 0) {
					dialog = new Dialog2(r, tutorial.game, GameView.getStringResource(R.string.TXT_BUY_CAR), String.format(GameView.getStringResource(R.string.TXT_BUY_CAR_MSG), new Object[] {
							tutorial.selectedCar.getCarTitle(), Integer.valueOf(tutorial.selectedCar.getPrice() - tutorial.selectedCar.getPriceValue()),
							Integer.valueOf(tutorial.selectedCar.getTierImage()) }), true);
				} else {
					dialog = new Dialog2(r, tutorial.game, GameView.getStringResource(R.string.TXT_BUY_CAR), String.format(GameView.getStringResource(R.string.TXT_BUY_CAR_MSG_2), new Object[] {
							tutorial.selectedCar.getCarTitle(), Integer.valueOf(tutorial.selectedCar.getPrice()) }));
				}
				// Nothing is bought here; the purchase is made only when the player presses
				// confirm, which runs BuyCarStep.
				dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_CONFIRM), r, tutorial.game, new BuyCarStep(this), true));
				r.setDialog(dialog);
			}
		} else {
			// This branch is reached when either the cash check or the RP check fails.
			final Dialog2 dialog = new Dialog2(r, tutorial.game, GameView.getStringResource(R.string.TXT_NOT_ENOUGH_CREDITS), String.format(
					GameView.getStringResource(R.string.TXT_NOT_ENOUGH_CREDITS_MSG), new Object[] { tutorial.selectedCar.getCarTitle() }), true);
			dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_ADD_RP), r, tutorial.game, new AddRpStep(this), true));
			r.setDialog(dialog);
		}
	}
}
