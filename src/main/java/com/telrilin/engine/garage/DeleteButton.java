/*
 * Delete button on a car tile. A release inside its hit area posts a DeleteCarRunnable to the game
 * view's handler rather than opening the sell dialog directly.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.scene.SpriteNode;

final class DeleteButton extends SpriteNode {
    final CarListItem item;

    DeleteButton(CarListItem n, String filename) {
        super(filename);
        this.item = n;
    }

    /**
     * The hit box grows by 5 to the left and top and by 20 to the right and bottom; empty tiles
     * never react.
     */
    @Override
    public final boolean onRelease(float absX, float absY) {
        if (this.item.car == null || !isEnabled() || !isVisible() || absX < getAbsX() - 5.0f || absX > getAbsX() + getWidth() + 20.0f || absY < getAbsY() - 5.0f || absY > getAbsY() + getHeight() + 20.0f) {
            return false;
        }
        GameView gameView = MainMenu.instance.getGameView();
        gameView.getHandler().post(new DeleteCarRunnable(this, gameView));
        return true;
    }
}
