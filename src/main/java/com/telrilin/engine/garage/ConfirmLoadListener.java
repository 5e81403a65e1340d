/*
 * Applies the preset in the tuning screen's selected slot as the new working setup. build
 * deep-copies the preset into a fresh OwnedCar and publishes it as TuningScreen.sharedSetup. It
 * then overwrites tune values, level, name and in-use flag from the engine's selected car, so only
 * slot, type, points, rating, bonus and values come from the preset. Those are mirrored into the
 * screen's settingValues before the dialog closes and closePresets runs. owner.owner is the
 * TuningScreen behind the LoadSettingsListener that opened the dialog.
 */
package com.telrilin.engine.garage;

import android.graphics.Point;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.ContentBuilder;

import java.util.ArrayList;

final class ConfirmLoadListener implements ContentBuilder {
	final LoadSettingsListener owner;

	ConfirmLoadListener(LoadSettingsListener owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		CarSpec item = owner.owner.packages[owner.owner.selectedFrame];
		OwnedCar spec = new OwnedCar();
		spec.slot = item.slot;
		spec.level = item.level;
		spec.type = item.type;
		// New Point objects are built, so later edits to the working setup's points cannot change
		// the stored preset.
		for (Point p : (ArrayList<Point>) item.points) {
			spec.points.add(new Point(p.x, p.y));
		}
		spec.tuneA = item.tuneA;
		spec.tuneB = item.tuneB;
		spec.tuneC = item.tuneC;
		spec.tuneD = item.tuneD;
		spec.tuneE = item.tuneE;
		spec.tuneF = item.tuneF;
		spec.rating = item.rating;
		spec.bonus = item.bonus;
		if (item.values != null) {
			spec.values = new float[item.values.length]; 
			for (int i = 0; i < item.values.length; i++) {
				spec.values[i] = item.values[i];
			}
		}
		
		TuningScreen.sharedSetup = spec;
		// Saved presets have their points cleared by ConfirmSaveListener, so they are rebuilt here
		// as (index, upgrade level) pairs: levels {2,0,3} give (0,2), (1,0), (2,3).
		if (TuningScreen.sharedSetup.points.size() == 0) {
			for (int i = 0; i < owner.owner.carModel.getUpgradeLevels().length; i++) {
				TuningScreen.sharedSetup.points.add(new Point(i, owner.owner.carModel.getUpgradeLevels()[i]));
			}
		}
		OwnedCar buffer = owner.owner.engine.getSelectedCar();
		TuningScreen.sharedSetup.tuneA = buffer.tuneA;
		TuningScreen.sharedSetup.tuneB = buffer.tuneB;
		TuningScreen.sharedSetup.tuneC = buffer.tuneC;
		TuningScreen.sharedSetup.tuneD = buffer.tuneD;
		TuningScreen.sharedSetup.tuneE = buffer.tuneE;
		TuningScreen.sharedSetup.tuneF = buffer.tuneF;
		TuningScreen.sharedSetup.level = buffer.level;		
		TuningScreen.sharedSetup.carName = buffer.carName;
		TuningScreen.sharedSetup.inUse = buffer.inUse;
		
		// copy params back
		owner.owner.settingValues[0] = TuningScreen.sharedSetup.bonus / 1000f;
		owner.owner.settingValues[1] = TuningScreen.sharedSetup.rating;
		for (int p = (0 + 2); p < TuningScreen.sharedSetup.values.length + 2; p++) {
			owner.owner.settingValues[p] = TuningScreen.sharedSetup.values[p - 2];
		}

		owner.owner.engine.showToast(String.format(GameView.getStringResource(R.string.TXT_PRESETS_LOADED),
		    TuningScreen.slotNames[owner.owner.selectedFrame]), null, 0);
		renderer.closeDialog();
		owner.owner.closePresets(renderer);
	}
}
