/*
 * Dialog action that opens the RP shop, sets it to return to TuningScreen, then closes the dialog.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class ShowCarSelectAction implements ContentBuilder {
    final TuningScreen owner;

    ShowCarSelectAction(TuningScreen m) {
        this.owner = m;
    }

    @Override
    public final void build(Renderer r) {
        RpShopScreen scr = new RpShopScreen();
        scr.setTargetScreen(TuningScreen.class);
        this.owner.engine.switchScreen(scr, false);
        r.closeDialog();
    }
}
