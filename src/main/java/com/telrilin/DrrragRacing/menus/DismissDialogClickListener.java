/*
 * Click listener whose only action is dismissing dialog 101 on the menu.
 */
package com.telrilin.DrrragRacing.menus;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final MainMenu menu;
    DismissDialogClickListener(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.dismissDialog(101);
    }
}
