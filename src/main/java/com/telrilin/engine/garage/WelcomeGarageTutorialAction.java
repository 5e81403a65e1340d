/*
 * Steps a welcome dialog through two more messages, using its result value as the state. Value 0
 * shows the second message with Next, 1 shows the third with OK, and any other value closes the
 * dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.Dialog2;

final class WelcomeGarageTutorialAction implements ContentBuilder {

    final GarageScreen garage;
    private final Dialog2 dialog;

    WelcomeGarageTutorialAction(GarageScreen garage, Dialog2 dialog) {
        this.garage = garage;
        this.dialog = dialog;
    }

    @Override
    public final void build(Renderer renderer) {
        if (dialog.getResult() == 0) {
            dialog.setText(renderer, GameView.getStringResource(R.string.TXT_WELCOME_GARAGE_MSG_2), true);
            // The first button is relabelled and highlighted at each step, so its caption matches
            // the page.
            dialog.getFirstButton(0).setText(GameView.getStringResource(R.string.TXT_NEXT));
            dialog.getFirstButton(0).highlight();
            // Setting the result moves the next press on to the following branch.
            dialog.setResult(1);
        } else if (dialog.getResult() == 1) {
            dialog.setText(renderer, GameView.getStringResource(R.string.TXT_WELCOME_GARAGE_MSG_3), true);
            dialog.getFirstButton(0).setText(GameView.getStringResource(R.string.TXT_OK));
            dialog.getFirstButton(0).highlight();
            dialog.setResult(2);
        } else {
            renderer.closeDialog();
        }
    }
}
