package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.hud.ContentBuilder;
import com.flurry.android.FlurryAgent;

final class FirstRaceStep implements ContentBuilder {

	final FirstCarTutorial firstCarStep;

	FirstRaceStep(FirstCarTutorial firstCarStep) {
		this.firstCarStep = firstCarStep;
	}

	/**
	 * Starts the first tutorial race over a half mile with a fixed setup instead of the bought
	 * car's stats. The event is logged every time this step runs.
	 */
	public final void build(Renderer r) {
		final RaceSession raceConfigurator = new RaceSession();
		raceConfigurator.setRaceDistance(Distances.HALF_MILE);
		raceConfigurator.finishPlace = 0;
		// preset car setup for the first tutorial race (a CarSpec carries final drive and gear
		// ratios; the race reads no grip, drag or nitro level from it)
		raceConfigurator.raceSetupOverride = new CarSpec(11, new int[6]);
		raceConfigurator.raceSetupOverride.rating = 5.0F;
		// Five ratios, descending from first gear.
		raceConfigurator.raceSetupOverride.values = new float[] { 4.0F, 3.5F, 3.0F, 2.5F, 2.0F };

		firstCarStep.tutorial.game.switchScreen(raceConfigurator, false);
		MainMenu.requestAdRefresh(false);
		FlurryAgent.onEvent("tutorial_firstrace");
		r.closeDialog();
	}
}
