/*
 * Asks the garage's car picker to notify its listener, passing the renderer through; no other
 * garage state is touched.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class UpdateDelegateAction implements ContentBuilder {

    final GarageScreen garage;

    UpdateDelegateAction(GarageScreen garage) {
        this.garage = garage;
    }

    @Override
    public final void build(Renderer renderer) {
        garage.carPicker.notifyListener(renderer);
    }
}
