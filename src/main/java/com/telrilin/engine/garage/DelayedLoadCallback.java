/*
 * Defers a scene switch as an engine Task: run calls owner.switchScene with the stored screen and
 * flag, with false as the third argument.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Task;

final class DelayedLoadCallback implements Task {
    final GameView owner;
    private final MenuScreen screen;
    private final boolean keepPrevious;

    DelayedLoadCallback(GameView owner, MenuScreen screen, boolean flag) {
        this.owner = owner;
        this.screen = screen;
        keepPrevious = flag;
    }

    @Override
    public final void run() {
        owner.switchScene(screen, keepPrevious, false);
	}
}
