/*
 * Shows a toast with a custom view: run builds a Toast for the owner's context with the stored
 * duration and view, placed at gravity 80 (Gravity.BOTTOM) with a 7 px offset.
 */
package com.telrilin.engine.garage;

import android.view.View;
import android.widget.Toast;

final class ShowToastTask implements Runnable {
    final GameView owner;
    private final int duration;
    private final View view;

    ShowToastTask(GameView owner, final int duration, final View view) {
        this.owner = owner;
        this.duration = duration;
        this.view = view;
    }

    @Override
    public final void run() {
        final Toast toast = new Toast(owner.getContext());
        toast.setDuration(duration);
        toast.setView(view);
        toast.setGravity(80, 0, 7);
        toast.show();
    }
}
