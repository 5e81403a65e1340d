/*
 * Selection listener for one mode toggle. When that toggle reports true from sortChildren(), it
 * sets the owning screen's pvpMode to 2 and shows the MS_BNR description in the shared info popup.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.ToggleButton;
import com.telrilin.engine.garage.GameView;

final class BnrModeListener
implements SelectionListener {
    final ModeSelectionScreen owner;
    private final ModeInfoPopup panel;

    BnrModeListener(ModeSelectionScreen modeSelectionScreen, ModeInfoPopup modeInfoPopup) {
        this.owner = modeSelectionScreen;
        this.panel = modeInfoPopup;
    }

    public final void onSelectionChanged(SceneNode sceneNode) {
        // If sortChildren() returns false, neither pvpMode nor the popup text changes.
        // OpponentLoadTask treats mode 2 as a bet race.
        if (((ToggleButton)sceneNode).sortChildren()) {
            this.owner.pvpMode = 2;
            this.panel.setMultilineText(GameView.getStringResource(R.string.MS_BNR));
        }
    }
}
