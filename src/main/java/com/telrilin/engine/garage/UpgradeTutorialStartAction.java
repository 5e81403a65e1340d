/*
 * Logs the tutorial-start event and shows the first upgrades page with a Next button. That
 * button's UpgradeTutorialStepAction holds the same dialog and uses its result value as the page
 * counter. As a result, every later page appears in this one dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;
import com.flurry.android.FlurryAgent;

final class UpgradeTutorialStartAction implements ContentBuilder {

    final GarageScreen garage;

    UpgradeTutorialStartAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        FlurryAgent.onEvent("tutrial_upgrades_start");
        Dialog2 dlg = new Dialog2(renderer, garage.gameState,
                GameView.getStringResource(R.string.TXT_UPGRADES),
                GameView.getStringResource(R.string.TXT_UPGRADES_MSG), 1);
        dlg.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_NEXT), renderer, garage.gameState,
                new UpgradeTutorialStepAction(this, dlg), true));
        renderer.setDialog(dlg);
    }
}
