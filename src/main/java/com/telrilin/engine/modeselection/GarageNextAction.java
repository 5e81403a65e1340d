/*
 * Handles the garage button. With no cars owned, it starts the shop flow by opening a
 * CarShopScreen that continues to MainMenuScreen; otherwise it opens a GarageScreen that returns
 * to ModeSelectionScreen.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.garage.CarShopScreen;
import com.telrilin.engine.garage.GarageScreen;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.hud.ContentBuilder;
import com.flurry.android.FlurryAgent;

final class GarageNextAction implements ContentBuilder {
	GarageNextAction(final GaragePopup garagePopup, final GameContext host) {
		super();
		this.garagePopup = garagePopup;
		this.host = host;
	}

	final GaragePopup garagePopup;
	private final GameContext host;

	@Override
	public final void build(final Renderer renderer) {
		if (this.host.getCars().size() == 0) {
			// The flag is read before the write below, so whether the tutorial_start event is sent
			// depends on what an earlier press stored; the write then sets it true every time.
			if (PreferenceStore.getFlag(host.getContext(), "event_tutorial_start")) {
				FlurryAgent.onEvent("tutorial_start");
			}
			PreferenceStore.putBoolean(host.getContext(), "event_tutorial_start", true);
			// Stored as the shop's selected car index before the shop screen is built.
			PreferenceStore.putInt(host.getContext(), "SELECTED_CAR_IDX_SHOP", 9);
			final CarShopScreen carShopScreen = new CarShopScreen(null, this.host);
			final CarShopScreen carShopScreen2 = carShopScreen.withNextScreen(MainMenuScreen.class);
			this.host.switchScreen(carShopScreen2, false);
		} else {
			final GarageScreen garageScreen = new GarageScreen();
			final GarageScreen garageScreen2 = garageScreen.setNextScreen(ModeSelectionScreen.class);
			this.host.switchScreen(garageScreen2, false);
		}
	}
}
