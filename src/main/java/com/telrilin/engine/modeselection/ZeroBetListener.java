/*
 * Selection listener for difficulty 0. When the toggle is on, it stores the difficulty on the
 * owning screen and writes the matching prize into the given label.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;

final class ZeroBetListener
implements SelectionListener {
    final ModeSelectionScreen owner;
    private final TextNode label;
    private final GameContext engine;

    ZeroBetListener(ModeSelectionScreen modeSelectionScreen, TextNode textNode, GameContext gameContext) {
        this.owner = modeSelectionScreen;
        this.label = textNode;
        this.engine = gameContext;
    }

    public final void onSelectionChanged(SceneNode sceneNode) {
        if (((ToggleButton)sceneNode).sortChildren()) {
            this.owner.difficulty = 0;
            // readPlayerCash's result picks the prize-table row, so it must be 0..9. Row 1 gives
            // 2.0 * 300 * 2 * 25000 / 45000 = 666, shown as "$666". Row 0 falls back to 0.8 * 300
            // * 1 = 240.
            this.label.setText("$" + RaceRewards.prizeFor(this.owner.readPlayerCash(this.engine), this.owner.difficulty));
        }
    }
}
