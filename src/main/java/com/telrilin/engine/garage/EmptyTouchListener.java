/*
 * Input listener that ignores everything: each Mover callback (drag, touch up, key up, key down
 * and frame) has an empty body, so installing it drops all input.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Mover;

final class EmptyTouchListener implements Mover {
    final GameView owner;

    EmptyTouchListener(final GameView owner) {
        this.owner = owner;
    }

    @Override
    public final void onDrag(final float f, final float f1) {
    }

    @Override
    public final void onTouchUp(final float f, final float f1) {
    }

    @Override
    public final void onKeyUp(final int i) {
    }

    @Override
    public final void onKeyDown(final int i) {
    }

    @Override
    public final void onFrame(final long time) {
    }

}
