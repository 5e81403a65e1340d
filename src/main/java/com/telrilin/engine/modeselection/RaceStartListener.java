/*
 * Listener for the quick-race tab. When that tab reports true from sortChildren(), it puts the
 * mode selection screen into its quick-race layout and wires the screen's main button to a
 * QuickRaceTask. It shares state with the other listeners through the owning screen: it reads
 * pvpMode, which the mode listeners set, and it resets selectedPin and dealerPopup.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Shape;
import com.telrilin.engine.scene.RadioGroup;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.hud.ContentBuilder;

final class RaceStartListener
implements SelectionListener {
    final ModeSelectionScreen owner;
    private final Shape leftPanel;
    private final Shape rightPanel;
    private final TextNode headerLabel;
    private final TextNode subLabel;
    private final ModeInfoPopup menuPanel;
    private final ToggleButton tabA;
    private final ToggleButton tabB;
    private final ToggleButton tabC;
    private final RadioGroup buttonA;
    private final RadioGroup buttonB;
    private final TextNode titleLabel;
    private final GameContext engine;
    /**
     * Created on the first selection and reused, so every later tap on the race button goes
     * through the same QuickRaceTask and its single OpponentLoader.
     */
    private ContentBuilder betListener;

    RaceStartListener(ModeSelectionScreen modeSelectionScreen, Shape shape, Shape shape2, TextNode textNode, TextNode textNode2, ModeInfoPopup modeInfoPopup, ToggleButton toggleButton, ToggleButton toggleButton2, ToggleButton toggleButton3, RadioGroup radioGroup, RadioGroup radioGroup2, TextNode textNode3, GameContext gameContext) {
        this.owner = modeSelectionScreen;
        this.betListener = null;
        this.leftPanel = shape;
        this.rightPanel = shape2;
        this.headerLabel = textNode;
        this.subLabel = textNode2;
        this.menuPanel = modeInfoPopup;
        this.tabA = toggleButton;
        this.tabB = toggleButton2;
        this.tabC = toggleButton3;
        this.buttonA = radioGroup;
        this.buttonB = radioGroup2;
        this.titleLabel = textNode3;
        this.engine = gameContext;
    }

    public final void onSelectionChanged(SceneNode sceneNode) {
        if (((ToggleButton)sceneNode).sortChildren()) {
            this.owner.selectedPin = 0;
            this.leftPanel.setVisible(true);
            this.rightPanel.setVisible(false);
            this.headerLabel.setEnabled(false);
            this.subLabel.setEnabled(false);
            // This reapplies the description for the mode already chosen, so switching back to
            // this tab shows matching text. Any pvpMode other than 0, 1 or 2 leaves the previous
            // text in place.
            if (this.owner.pvpMode == 2) {
                this.menuPanel.setMultilineText(GameView.getStringResource(R.string.MS_BNR));
            } else if (this.owner.pvpMode == 1) {
                this.menuPanel.setMultilineText(GameView.getStringResource(R.string.MS_DB));
            } else if (this.owner.pvpMode == 0) {
                this.menuPanel.setMultilineText(GameView.getStringResource(R.string.MS_F2F));
            }
            this.menuPanel.setPos(417.0f, 407.0f);
            // The null check only guards the hide. The reference is always cleared afterwards, so
            // a popup left over from another tab is both hidden and dropped.
            if (this.owner.dealerPopup != null) {
                this.owner.dealerPopup.setVisible(false);
            }
            this.owner.dealerPopup = null;
            this.tabA.setPos(414.0f, 194.0f);
            this.tabB.setPos(483.0f, 194.0f);
            this.tabC.setPos(552.0f, 194.0f);
            // Only the first two tabs stay enabled here, and the third is switched off for this
            // layout.
            this.tabA.setEnabled(true);
            this.tabB.setEnabled(true);
            this.tabC.setEnabled(false);
            // The two radio groups are set to opposite states: everything in buttonA is selected
            // and everything in buttonB is cleared.
            this.buttonA.selectAll();
            this.buttonB.unselectAll();
            this.titleLabel.setText(GameView.getStringResource(R.string.TXT_QUICK_RACE));
            this.titleLabel.setPosY(180.0f);
            if (this.betListener == null) {
                this.betListener = new QuickRaceTask(this, this.engine);
            }
            // The text is set before the listener, so the button shows the race label by the time
            // it starts calling QuickRaceTask.
            this.owner.menuLayer.setText(GameView.getStringResource(R.string.TXT_RACE));
            this.owner.menuLayer.setListener(this.betListener);
        }
    }
}
