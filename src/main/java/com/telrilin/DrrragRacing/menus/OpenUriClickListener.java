/*
 * Dialog button listener that starts an ACTION_VIEW intent for the stored Uri from the menu
 * activity, ignoring which button was pressed.
 */
package com.telrilin.DrrragRacing.menus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUriClickListener implements
        DialogInterface.OnClickListener {
    final MainMenu menu;
    private final Uri uri;
    OpenUriClickListener(MainMenu menu, Uri uri) {
        this.menu = menu;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        menu.startActivity(intent);
    }
}
