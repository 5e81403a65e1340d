/*
 * Text node that replays a 500 ms show animation on every text change and returns itself, so
 * setText calls can still be chained.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.scene.TextNode;

final class BetLabel
extends TextNode {
    final ModeSelectionScreen owner;

    BetLabel(ModeSelectionScreen modeSelectionScreen, String string) {
        super(string);
        this.owner = modeSelectionScreen;
    }

    @Override
    public final TextNode setText(String string) {
        super.setText(string);
        this.animateShow(500L);
        return this;
    }
}
