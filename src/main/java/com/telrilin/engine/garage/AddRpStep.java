/*
 * Button action for the not-enough-credits dialog that logs a first-visit event, opens the RP shop
 * and then closes the dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.flurry.android.FlurryAgent;

final class AddRpStep implements ContentBuilder {

	final FirstCarTutorial firstCarStep;

	AddRpStep(FirstCarTutorial firstCarStep) {
		this.firstCarStep = firstCarStep;
	}

	public final void build(Renderer r) {
		if (CarShopScreen.isFirstVisit(firstCarStep.tutorial)) FlurryAgent.onEvent("tutorial_firstcar_addrp");
		final RpShopScreen rpShop = new RpShopScreen();
		// Sets the RP shop to return to the car shop when it is left.
		rpShop.setTargetScreen(CarShopScreen.class);
		firstCarStep.tutorial.game.switchScreen(rpShop, false);
		r.closeDialog();
	}
}
