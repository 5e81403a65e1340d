/*
 * Click handler that dismisses the menu's managed dialog with id 100.
 */
package com.telrilin.DrrragRacing.menus;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final MainMenu menu;

    DismissDialogListener(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        this.menu.dismissDialog(100);
    }
}
