/*
 * Moves the upgrades tutorial forward one page per press, using the dialog's result value as the
 * step counter.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;
import com.flurry.android.FlurryAgent;

final class UpgradeTutorialStepAction implements ContentBuilder {

    final UpgradeTutorialStartAction parent;
    /**
     * The shared tutorial dialog; its result is read and then incremented on every call.
     */
    private final Dialog2 dialog;

    UpgradeTutorialStepAction(UpgradeTutorialStartAction parent, Dialog2 dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void build(Renderer renderer) {
        // Each value shows the next text. For example, value 3 logs the middle event, shows page 4
        // and leaves the result at 4.
        switch (dialog.getResult()) {
            case 0:
                dialog.setText(renderer, GameView.getStringResource(R.string.TXT_UPGRADES_TUTORIAL_1), true);
                break;
            case 1:
                dialog.setText(renderer, GameView.getStringResource(R.string.TXT_UPGRADES_TUTORIAL_2), true);
                break;
            case 2:
                dialog.setText(renderer, GameView.getStringResource(R.string.TXT_UPGRADES_TUTORIAL_3), true);
                break;
            case 3:
                FlurryAgent.onEvent("tutrial_upgrades_middle");
                dialog.setText(renderer, GameView.getStringResource(R.string.TXT_UPGRADES_TUTORIAL_4), true);
                break;
            case 4:
                dialog.setText(renderer, GameView.getStringResource(R.string.TXT_UPGRADES_TUTORIAL_5), true);
                break;
            case 5:
                dialog.setText(renderer, GameView.getStringResource(R.string.TXT_UPGRADES_TUTORIAL_6), true);
                break;
            // Last text page: the existing button is relabelled OK and a second Facebook button is
            // added, which opens the fan page without advancing the step.
            case 6:
                dialog.setText(renderer, GameView.getStringResource(R.string.TXT_UPGRADES_TUTORIAL_7), true);
                dialog.getFirstButton(0).setText(GameView.getStringResource(R.string.TXT_OK));
                dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_FACEBOOK), renderer,
                        parent.garage.gameState, new FacebookLikeAction(this), true));
                break;
            // The press after the last page logs the end event and closes the dialog.
            case 7:
                FlurryAgent.onEvent("tutrial_upgrades_end");
                renderer.closeDialog();
                break;
        }
        // Incremented after every branch, including the close; values above 7 match no case and
        // only go on increasing.
        dialog.setResult(dialog.getResult()+1);
    }
}
