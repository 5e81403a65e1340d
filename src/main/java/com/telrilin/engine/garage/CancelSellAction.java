/*
 * Closes the sell dialog without selling anything; the stored sell action is not read by this
 * action.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class CancelSellAction implements ContentBuilder {

    final SellCarAction sellAction;

    CancelSellAction(SellCarAction sellAction) {
        this.sellAction = sellAction;
    }

    @Override
    public final void build(Renderer r) {
        r.closeDialog();
    }
}
