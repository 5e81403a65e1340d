/*
 * Posted by BuyCarStep to run after a purchase; it asks the MainMenu activity to show dialog 105.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;

final class ConfirmDialogStep implements Runnable {

	final BuyCarStep confirmStep;

	ConfirmDialogStep(BuyCarStep confirmStep) {
		this.confirmStep = confirmStep;
	}

	public final void run() {
		((MainMenu) confirmStep.firstCarStep.tutorial.game.getContext()).showDialog(105);
	}
}
