/*
 * Rename button on a car tile; releasing it over a filled tile posts a RenameCarRunnable to the
 * game view's handler.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.scene.SpriteNode;

final class RenameButton extends SpriteNode {
    final CarListItem item;

    RenameButton(CarListItem n, String filename) {
        super(filename);
        this.item = n;
    }

    /**
     * The hit box is widened by 20 on the left, by 5 on the right and top, and by 20 at the
     * bottom.
     */
    @Override
    public final boolean onRelease(float absX, float absY) {
        if (this.item.car == null || !isEnabled() || !isVisible() || absX < getAbsX() - 20.0f || absX > getAbsX() + getWidth() + 5.0f || absY < getAbsY() - 5.0f || absY > getAbsY() + getHeight() + 20.0f) {
            return false;
        }
        MainMenu.instance.getGameView().getHandler().post(new RenameCarRunnable(this));
        return true;
    }
}
