/*
 * Button action that checks the view's selection before starting a race. It either shows a toast
 * or hands the race off to RaceRecordsView.startRace.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.UpgradeEntry;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Race button of the records view: races the selected record with the picked garage car.
 */
final class RaceListener implements ContentBuilder {
	final RaceRecordsView view;

	RaceListener(RaceRecordsView view) {
		this.view = view;
	}

	@Override
	public final void build(Renderer renderer) {
		// An index outside the records list means nothing is picked.
		if (view.selectedRecord < 0 || view.selectedRecord >= view.records.size()) {
			view.host.showToast(GameView.getStringResource(R.string.TXT_SELECT_LEVEL));
		} else if (view.selectedDetailIndex < 0) {
			int level = ((UpgradeEntry) view.records.get(view.selectedRecord)).getType();
			view.host.showToast(String.format(GameView.getStringResource(R.string.TXT_DONT_HAVE_LEVEL_CAR), level + 1));
		} else {
			RaceRecordsView.startRace(view);
		}
	}
}
