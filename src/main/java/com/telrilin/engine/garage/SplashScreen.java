/*
 * Shows a background and a logo that fades in over about 333 ms, holds for a second and fades out,
 * timed by the render deltas summed in draw. phase runs from 0 to 3 and elapsed is reset at each
 * step. After the fade-out, on the first drag, or on back, the screen moves on: with no owned cars
 * it opens the car shop, followed by the main menu; otherwise it opens the main menu. load must
 * run first, since draw uses the logo and the handlers use host.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.flurry.android.FlurryAgent;

public final class SplashScreen implements MenuScreen {
	Shape logo = null;
	int phase = 0;
	final int stateFadeIn = 0;
	final int stateHold = 1;
	final int stateFadeOut = 2;
	final int stateDone = 3;
	long startTime;
	long elapsed = 0L;
	GameContext host;
	boolean started = false;

	public SplashScreen() {
		super();
	}

	@Override
	public void draw(Renderer renderer, long renderDiff) {
		elapsed += renderDiff;

		switch (phase) {
		case 0: { // fade in

			// Alpha rises linearly, 0.3 after 100 ms; a frame past 333 ms can exceed 1 until
			// pinned at 1 below.
			logo.setAlpha(elapsed / 333.33333f);
			if (elapsed >= 333.33333f) {
				System.out.println("SPLASH SET LIGHT " + elapsed);
				elapsed = 0L;
				phase = stateHold;
				logo.setAlpha(1.0f);
			}
		}
			break;
		case 1: // display for a sec.
			if (elapsed >= 1000L) {
				phase = stateFadeOut;
				elapsed = 0L;
			}
			break;
		case 2: { // fade out

			// Mirrors the fade-in: 0.7 after 100 ms, with an overshoot below 0 pinned to 0 next.
			logo.setAlpha(1.0f - elapsed / 333.33333f);
			if (elapsed >= 333.33333f) {
				logo.setAlpha(0.0f);
				if (this.host.getCars().size() == 0) {
					if (PreferenceStore.getFlag(host.getContext(), "event_tutorial_start")) {
						FlurryAgent.onEvent("tutorial_start");
					}
					PreferenceStore.putBoolean(host.getContext(), "event_tutorial_start", true);
					// No cars yet: the shop opens with index 9 stored as its selected car and
					// MainMenuScreen as the screen after it.
					PreferenceStore.putInt(host.getContext(), "SELECTED_CAR_IDX_SHOP", 9);
					host.switchScreen(new CarShopScreen(null, host).withNextScreen(MainMenuScreen.class), false);
				}
				else {
					host.switchScreen(new MainMenuScreen(), false);
				}
				// Phase 3 makes later draw calls do nothing, so this switch happens once.
				phase = stateDone;
			}
		}
			break;
		case 3: // done
			break;
		}

	}

	@Override
	public void onDrag(Renderer renderer, float x, float y) {
		// Only the first drag skips the splash, and phase 3 stops draw from switching again.
		if (!started) {
			started = true;
			if (this.host.getCars().size() == 0) {
				if (PreferenceStore.getFlag(host.getContext(), "event_tutorial_start")) {
					FlurryAgent.onEvent("tutorial_start");
				}
				PreferenceStore.putBoolean(host.getContext(), "event_tutorial_start", true);
				PreferenceStore.putInt(host.getContext(), "SELECTED_CAR_IDX_SHOP", 9);
				host.switchScreen(new CarShopScreen(null, host).withNextScreen(MainMenuScreen.class), false);
			}
			else {
				host.switchScreen(new MainMenuScreen(), false);
			}
			phase = stateDone;
		}
	}

	@Override
	public void onTouchUp(Renderer renderer, float x, float y) {

	}

	@Override
	public void onKeyDown(Renderer renderer, int keycode) {

	}

	@Override
	public void onKeyUp(Renderer renderer, int keycode) {

	}

	@Override
	public void load(Renderer renderer, Context context, GameContext system) {
		this.host = system;
		startTime = System.currentTimeMillis();

		renderer.createTextureConfig("splashbg", "graphics/splash/dr_splash_bg.jpg", Bitmap.Config.ARGB_8888);

		renderer.createTextureConfig("splash", "graphics/splash/splash_logo.png", Bitmap.Config.ARGB_8888);

		Shape shape = renderer.createSprite("splashbg", "splashbg", 0, 0);
		shape.setLayer(2);

		this.logo = renderer.createSprite("splash", "splash", 0, 0).setLayer(3);
		logo.setPosition(237.0F, 154f);
		logo.setAlpha(0.0f);
	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean onBackPressed(Renderer renderer) {
		if (this.host.getCars().size() == 0) {

			if (PreferenceStore.getFlag(host.getContext(), "event_tutorial_start")) {
				FlurryAgent.onEvent("tutorial_start");
			}
			PreferenceStore.putBoolean(host.getContext(), "event_tutorial_start", true);
			PreferenceStore.putInt(host.getContext(), "SELECTED_CAR_IDX_SHOP", 9);
			host.switchScreen(new CarShopScreen(null, host).withNextScreen(MainMenuScreen.class), false);
		}
		else {
			host.switchScreen(new MainMenuScreen(), false);
		}
		return true;
	}

}
