/*
 * Page button of the car list that calls showPage with its fixed page number when released.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.scene.SpriteNode;

final class CarSlotButton extends SpriteNode {
    private final int page;
    final CarListMenu owner;

    CarSlotButton(CarListMenu n, String filename, int page) {
        super(filename);
        this.owner = n;
        this.page = page;
    }

    /**
     * The hit box is widened by 12 on each side and by 20 above and below; at absX 100 with width
     * 50, it accepts x from 88 to 162.
     */
    @Override
    public final boolean onRelease(float absX, float absY) {
        if (!isEnabled() || !isVisible() || absX < getAbsX() - 12.0f || absX > getAbsX() + getWidth() + 12.0f || absY < getAbsY() - 20.0f || absY > getAbsY() + getHeight() + 20.0f) {
            return false;
        }
        this.owner.showPage(this.page);
        return true;
    }
}
