/*
 * Load button on the tuning screen's preset panel; it opens a Load/Cancel confirmation for the
 * selected slot.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;

final class LoadSettingsListener implements ContentBuilder {
	final TuningScreen owner;

	LoadSettingsListener(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		// An empty slot stops here with a toast and no dialog, so ConfirmLoadListener only runs
		// when the slot holds a preset.
		if (owner.packages[owner.selectedFrame] == null) {
			owner.engine.showToast(GameView.getStringResource(R.string.TXT_SLOT_EMPTY), null, 0);
			return;
		}

		Dialog2 dialog = new Dialog2(renderer, owner.engine, GameView.getStringResource(R.string.TXT_CONFIRMATION),
				GameView.getStringResource(R.string.TXT_REPLACE_SETTINGS_QUESTION), 1);
		// Both listeners receive this object and reach the TuningScreen through its owner field.
		dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_LOAD_LABEL), renderer, owner.engine,
				new ConfirmLoadListener(this), true));
		dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_CANCEL), renderer, owner.engine,
				new CancelLoadListener(this), true));
		renderer.setDialog(dialog);
	}
}
