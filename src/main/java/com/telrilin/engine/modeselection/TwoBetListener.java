/*
 * Selection listener for difficulty 2. When the toggle is on, it stores the difficulty on the
 * owning screen and writes the matching prize into the given label.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;

final class TwoBetListener
implements SelectionListener {
    final ModeSelectionScreen owner;
    private final TextNode label;
    private final GameContext engine;

    TwoBetListener(ModeSelectionScreen modeSelectionScreen, TextNode textNode, GameContext gameContext) {
        this.owner = modeSelectionScreen;
        this.label = textNode;
        this.engine = gameContext;
    }

    public final void onSelectionChanged(SceneNode sceneNode) {
        if (((ToggleButton)sceneNode).sortChildren()) {
            this.owner.difficulty = 2;
            // Column 2 is the reference column, so any nonzero entry pays exactly 2.0 * 300 * (row
            // + 1). Row 1 shows "$1200". Row 0 is all zeros, so it falls back to 2.0 * 300 * 1 =
            // 600.
            this.label.setText("$" + RaceRewards.prizeFor(this.owner.readPlayerCash(this.engine), this.owner.difficulty));
        }
    }
}
