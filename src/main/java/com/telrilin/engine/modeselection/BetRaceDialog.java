/*
 * Menu button created with a null content builder. Each setText stores the new text, then hides
 * the button, then enables it again, always in that order.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.MenuButton;

final class BetRaceDialog
extends MenuButton {
    final ModeSelectionScreen owner;

    BetRaceDialog(ModeSelectionScreen modeSelectionScreen, String string, Renderer renderer, GameContext gameContext, ContentBuilder contentBuilder) {
        super(string, renderer, gameContext, null);
        this.owner = modeSelectionScreen;
    }

    @Override
    public final void setText(String string) {
        super.setText(string);
        this.hide();
        this.enable();
    }
}
