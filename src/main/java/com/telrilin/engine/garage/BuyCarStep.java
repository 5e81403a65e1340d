/*
 * Confirm-button action that buys the selected car, saves and selects its garage slot, closes the
 * dialog and then queues a follow-up dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.ContentBuilder;

final class BuyCarStep implements ContentBuilder {

	final FirstCarTutorial firstCarStep;

	BuyCarStep(FirstCarTutorial firstCarStep) {
		this.firstCarStep = firstCarStep;
	}

	public final void build(Renderer r) {
		// The cash charged is getPrice() minus getPriceValue() and the RP charged is
		// getTierImage(), the same amounts FirstCarTutorial checks.
		final OwnedCar s = firstCarStep.tutorial.game.addCarToGarage(firstCarStep.tutorial.selectedCar, (firstCarStep.tutorial.selectedCar.getPrice() - firstCarStep.tutorial.selectedCar
				.getPriceValue()), firstCarStep.tutorial.selectedCar.getTierImage());
		PreferenceStore.putInt(firstCarStep.tutorial.game.getContext(), "SELECTED_CAR_IDX", s.slot);
		firstCarStep.tutorial.game.selectCar(s.slot);
		r.closeDialog();
		// The follow-up dialog is posted to the handler, so it opens only after this build returns
		// and the dialog above has closed.
		firstCarStep.tutorial.game.getHandler().post(new ConfirmDialogStep(this));
	}
}
