/*
 * Selection listener that sets the owning screen's pvpMode to 1 and shows the MS_DB description,
 * but only while the toggle's sortChildren() returns true.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.ToggleButton;
import com.telrilin.engine.garage.GameView;

final class DbModeListener
implements SelectionListener {
    final ModeSelectionScreen owner;
    private final ModeInfoPopup panel;

    DbModeListener(ModeSelectionScreen modeSelectionScreen, ModeInfoPopup modeInfoPopup) {
        this.owner = modeSelectionScreen;
        this.panel = modeInfoPopup;
    }

    public final void onSelectionChanged(SceneNode sceneNode) {
        // A false result leaves both the mode and the popup text as they were. OpponentLoadTask
        // marks mode 1 races as random battles.
        if (((ToggleButton)sceneNode).sortChildren()) {
            this.owner.pvpMode = 1;
            this.panel.setMultilineText(GameView.getStringResource(R.string.MS_DB));
        }
    }
}
