/*
 * Click handler for a name dialog. Names shorter than four characters are rejected with a message.
 * Otherwise the field is locked and the name, field and dialog are passed to the menu's
 * submitName.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

final class NameConfirmListener implements View.OnClickListener {
    final MainMenu menu;
    private final EditText nameField;
    private final Dialog dialog;

    NameConfirmListener(MainMenu menu, EditText nameField, Dialog dialog) {
        this.menu = menu;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String name = nameField.getText().toString();
        // Length counts characters as typed, e.g. "abc" (3) is rejected and "abcd" is accepted.
        if (name.length() < 4) {
            menu.showMessage(GameView.getStringResource(R.string.TXT_NAME_TOO_SHORT));
            return;
        }
        // The field is disabled before submitName runs, and this listener never re-enables it.
        nameField.setEnabled(false);
        menu.submitName(name, nameField, dialog);
    }
}
