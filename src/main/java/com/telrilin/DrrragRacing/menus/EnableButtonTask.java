/*
 * Runnable, posted by NameRegistrationTask, that enables the view with id 101 in the given dialog
 * after a failed attempt.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Dialog;

final class EnableButtonTask implements Runnable {
    final NameRegistrationTask task;
    private final Dialog dialog;
    EnableButtonTask(NameRegistrationTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.findViewById(101).setEnabled(true);
    }
}
