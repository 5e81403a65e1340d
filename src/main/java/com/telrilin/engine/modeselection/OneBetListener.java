/*
 * Selection listener for difficulty 1. When the toggle is on, it stores the difficulty on the
 * owning screen and writes the matching prize into the given label.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;

final class OneBetListener
implements SelectionListener {
    final ModeSelectionScreen owner;
    private final TextNode label;
    private final GameContext engine;

    OneBetListener(ModeSelectionScreen modeSelectionScreen, TextNode textNode, GameContext gameContext) {
        this.owner = modeSelectionScreen;
        this.label = textNode;
        this.engine = gameContext;
    }

    public final void onSelectionChanged(SceneNode sceneNode) {
        if (((ToggleButton)sceneNode).sortChildren()) {
            this.owner.difficulty = 1;
            // readPlayerCash's result is used as the prize-table row, so it must be 0..9. For
            // example, row 1 gives 2.0 * 300 * 2 * 35000 / 45000 = 933, shown as "$933", and row 0
            // has only zero entries, so it falls back to 1.4 * 300 * 1 = 420.
            this.label.setText("$" + RaceRewards.prizeFor(this.owner.readPlayerCash(this.engine), this.owner.difficulty));
        }
    }
}
