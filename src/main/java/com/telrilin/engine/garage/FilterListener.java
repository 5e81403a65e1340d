/*
 * Button action that switches the view's host to GarageListScreen(true), not keeping the records
 * view, so the brand tiles start a fresh records view.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

/**
 * Filter button of the records view: opens the brand list, whose tiles reopen the records view for
 * one brand.
 */
final class FilterListener implements ContentBuilder {
	final RaceRecordsView view;

	FilterListener(RaceRecordsView view) {
		this.view = view;
	}

	@Override
	public final void build(Renderer renderer) {
		view.host.switchScreen(new GarageListScreen(true), false);
	}
}
