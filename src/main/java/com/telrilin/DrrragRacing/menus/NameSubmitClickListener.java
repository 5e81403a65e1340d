/*
 * Search button of name dialog 101: it checks that the typed name is long enough, starts
 * GameView.searchName with it and closes the dialog.
 */
package com.telrilin.DrrragRacing.menus;

import android.view.View;
import android.widget.EditText;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

final class NameSubmitClickListener implements View.OnClickListener {
    final MainMenu menu;
    private final EditText text;
    NameSubmitClickListener(MainMenu menu, EditText text) {
        this.menu = menu;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        final String name = text.getText().toString();
        // Names under four characters only show a hint and leave the dialog open; "abc" is
        // rejected and "abcd" is searched.
        if (name.length() < 4) {
            menu.showMessage(GameView.getStringResource(R.string.TXT_NAME_TOO_SHORT));
        } else {
            menu.showMessage(GameView.getStringResource(R.string.TXT_SEARCHING_LABEL));
            GameView.searchName(name);
            // The dialog is dismissed right after searchName is called; this listener does not
            // wait for any search result.
            menu.dismissDialog(101);
        }
    }
}
