/*
 * Makes a car list tile's background a selector: releasing it over a filled tile records the
 * choice in preferences and closes the list.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.scene.SpriteNode;

final class CarSelectTap extends SpriteNode {
    final CarListItem item;

    CarSelectTap(CarListItem n, String filename) {
        super(filename);
        this.item = n;
    }

    /**
     * Returns false for an empty tile or when the base hit test rejects the point.
     */
    @Override
    public final boolean onRelease(float absX, float absY) {
        if (this.item.car == null || !super.onRelease(absX, absY)) {
            return false;
        }
        GameView gv = MainMenu.instance.getGameView();
        // From the load menu, the slot is saved and made the active car. Otherwise the car's level
        // value is saved under the shop key and no car is selected.
        if (this.item.owner.loadFromMenu) {
            PreferenceStore.putInt(gv.getContext(), "SELECTED_CAR_IDX", this.item.car.slot);
            gv.selectCar(this.item.car.slot);
            this.item.owner.closeList(MainMenu.getEngine());
            return true;
        }
        System.out.println("CAR INDEX: " + this.item.car.slot);
        PreferenceStore.putInt(gv.getContext(), "SELECTED_CAR_IDX_SHOP", this.item.car.level);
        this.item.owner.closeList(MainMenu.getEngine());
        return true;
    }
}
