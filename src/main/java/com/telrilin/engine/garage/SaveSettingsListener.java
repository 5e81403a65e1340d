/*
 * Save button on the tuning screen's preset panel; it asks for confirmation before
 * ConfirmSaveListener overwrites the selected slot.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;

final class SaveSettingsListener implements ContentBuilder {
	final TuningScreen owner;

	SaveSettingsListener(TuningScreen owner) {
		this.owner = owner;
	}

	@Override
	public void build(Renderer renderer) {
		// Slot 0 is refused with a toast, though LoadSettingsListener still lets it be loaded when
		// it holds a preset.
		if (owner.selectedFrame == 0) {
			owner.engine.showToast(GameView.getStringResource(R.string.TXT_CANT_SAVE_SETTINGS), null, 0);
			return;
		}
		
		// The slot name fills the question's placeholder; String.format ignores the trailing 1
		// unless the resource has a second placeholder.
		String question = String.format(GameView.getStringResource(R.string.TXT_OCERWRITE_SETTINGS_QUESTION),
		    TuningScreen.slotNames[owner.selectedFrame], 1);
		Dialog2 dialog = new Dialog2(renderer, owner.engine, GameView.getStringResource(R.string.TXT_CONFIRMATION), question);
		dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_SAVE_LABEL), renderer, owner.engine,
				new ConfirmSaveListener(this), true));
		dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_CANCEL), renderer, owner.engine,
				new CancelSaveListener(this), true));
		renderer.setDialog(dialog);
	}
}
