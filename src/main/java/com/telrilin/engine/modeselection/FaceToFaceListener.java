/*
 * Selection listener that sets the owning screen's pvpMode to 0 and shows the MS_F2F description,
 * but only while the toggle's sortChildren() returns true.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.ToggleButton;
import com.telrilin.engine.garage.GameView;

final class FaceToFaceListener
implements SelectionListener {
    final ModeSelectionScreen owner;
    private final ModeInfoPopup panel;

    FaceToFaceListener(ModeSelectionScreen modeSelectionScreen, ModeInfoPopup modeInfoPopup) {
        this.owner = modeSelectionScreen;
        this.panel = modeInfoPopup;
    }

    public final void onSelectionChanged(SceneNode sceneNode) {
        // A false result leaves both the mode and the popup text unchanged. Mode 0 is also the
        // mode whose reward table sets bet stakes.
        if (((ToggleButton)sceneNode).sortChildren()) {
            this.owner.pvpMode = 0;
            this.panel.setMultilineText(GameView.getStringResource(R.string.MS_F2F));
        }
    }
}
