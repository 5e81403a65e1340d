/*
 * Toggle button that replays a 500 ms animation every time its enabled state is set, both when it
 * is switched on and when it is switched off.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.scene.SpriteNode;
import com.telrilin.engine.scene.ToggleButton;

final class BetFadeInPanel
extends ToggleButton {
    final ModeSelectionScreen owner;

    BetFadeInPanel(ModeSelectionScreen modeSelectionScreen, SpriteNode spriteNode, SpriteNode spriteNode2) {
        super(spriteNode, spriteNode2);
        this.owner = modeSelectionScreen;
    }

    @Override
    public final void setEnabled(boolean bl) {
        super.setEnabled(bl);
        this.animate(500L);
    }
}
