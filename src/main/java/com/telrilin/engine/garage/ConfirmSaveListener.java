/*
 * Writes the current tuning into the selected preset slot and into the engine's preset list. After
 * storeSetup runs, a copy of TuningScreen.sharedSetup is tagged with the slot index as its type
 * and has its points emptied; ConfirmLoadListener rebuilds points from the car model on load.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.hud.ContentBuilder;

final class ConfirmSaveListener implements ContentBuilder {
	final SaveSettingsListener owner;

	ConfirmSaveListener(SaveSettingsListener owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		TuningScreen.storeSetup(owner.owner);
		owner.owner.packages[owner.owner.selectedFrame] = TuningScreen.sharedSetup.copy();
		owner.owner.packages[owner.owner.selectedFrame].type = owner.owner.selectedFrame;
		
		owner.owner.packages[owner.owner.selectedFrame].points.clear();
		
		// Every engine preset with the same slot and type is replaced; the list grows only when
		// none matches.
		boolean appendNew = true;
		for (int i = 0; i < owner.owner.engine.getPresets().size(); i++) {
			CarSpec spec = (CarSpec) owner.owner.engine.getPresets().get(i);
		    if (spec.slot == TuningScreen.sharedSetup.slot &&
		        spec.type == owner.owner.selectedFrame) {
		    	owner.owner.engine.getPresets().set(i, owner.owner.packages[owner.owner.selectedFrame]);
		    	appendNew = false;
		    }
		}
		
		if (appendNew) {
			owner.owner.engine.getPresets().add(owner.owner.packages[owner.owner.selectedFrame]);
		}
		
		owner.owner.engine.showToast(GameView.getStringResource(R.string.TXT_PRESETS_SAVED), null, 0);
		renderer.closeDialog();
	}
}
